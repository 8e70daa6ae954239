/*
 * Binds messages sent by the current user to rows inflated from rong_item_message_me, passing both
 * the error-icon listener and the long-click listener to each holder. Before each bind the holder
 * receives the message list set through setMessages, and bind is called with null user info.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gj.rong.R;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class MeMessageBinder extends ItemViewBinder<Message, MeMessageHolder> {
    private MeMessageHolder.ErrorIconClickListener meListener;
    private OthersMessageHolder.MessageLongClickListener othersListener;
    /**
     * Stored by reference, not copied; until setMessages is called, null is handed to every
     * holder.
     */
    private List<Message> messages;

    public MeMessageBinder(MeMessageHolder.ErrorIconClickListener listener, OthersMessageHolder.MessageLongClickListener longClickListener) {
        this.meListener = listener;
        this.othersListener = longClickListener;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    protected MeMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MeMessageHolder(inflater.inflate(R.layout.rong_item_message_me, parent, false),
                meListener, othersListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull MeMessageHolder holder, @NonNull Message item) {
        // Handed over on every bind so a recycled holder always sees the list that is current now.
        holder.setMessages(messages);
        holder.bind(item, null);
    }

}
