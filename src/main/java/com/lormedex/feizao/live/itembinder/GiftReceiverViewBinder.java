/*
 * Binds each GiftReceiver to a row that shows either the all-seats label or the seat number with a
 * round avatar. The row is marked selected from isSelected, and taps are passed to the listener
 * given at construction.
 */
package com.lormedex.feizao.live.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.GiftReceiver;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 礼物接收人：麦位头像或“全麦”，选中的显示为选中态
 */
public class GiftReceiverViewBinder extends ItemViewBinder<GiftReceiver, GiftReceiverViewBinder.ViewHolder> {

    public interface OnReceiverClickListener {
        void onReceiverClick(GiftReceiver receiver);
    }

    private final OnReceiverClickListener listener;

    public GiftReceiverViewBinder(OnReceiverClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_gift_receiver, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GiftReceiver receiver) {
        // Seat rows show the position as text, so position 3 shows "3". String.valueOf is needed
        // because setText with a bare int would look up a string resource instead.
        holder.name.setText(receiver.isAll ? holder.itemView.getContext().getString(R.string.gift_receiver_all) : String.valueOf(receiver.position));
        // The all-seats entry loads no avatar; only seat entries use modHeadPic.
        if (!receiver.isAll) {
            ImageLoaderManager.getInstance().displayCircle(holder.itemView.getContext(), holder.avatar, receiver.modHeadPic);
        }
        // Selection is only read from the model. To move it, the listener's owner must update
        // isSelected and rebind.
        holder.itemView.setSelected(receiver.isSelected);
        holder.itemView.setOnClickListener(v -> listener.onReceiverClick(receiver));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ivAvatar);
            name = itemView.findViewById(R.id.tvNickname);
        }
    }
}
