/*
 * Binds messages from other users to rows inflated from rong_item_message_others with a long-click
 * listener. On each bind the holder receives the shared message list and the user info current at
 * that moment.
 */
package com.gj.rong.itembinder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gj.rong.bean.IMUserInfo;
import com.gj.rong.R;

import io.rong.imlib.model.Message;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class OthersMessageBinder extends ItemViewBinder<Message, OthersMessageHolder> {
    private OthersMessageHolder.MessageLongClickListener listener;
    /**
     * Stored by reference; until setMessages is called, holders receive null.
     */
    private List<Message> messages;
    private IMUserInfo userInfo;//userInfo 可能为空

    public OthersMessageBinder(OthersMessageHolder.MessageLongClickListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    protected OthersMessageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new OthersMessageHolder(inflater.inflate(R.layout.rong_item_message_others, parent, false), listener);
    }

    @Override
    protected void onBindViewHolder(@NonNull OthersMessageHolder holder, @NonNull Message item) {
        holder.setMessages(messages);
        // The user info is read at bind time, so a later setUserInfo affects only rows bound after
        // that call.
        holder.bind(item, userInfo);
    }

    public void setUserInfo(IMUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
