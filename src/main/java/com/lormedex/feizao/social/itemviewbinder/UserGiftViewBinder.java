/*
 * Binds one ReceiveGift. The picture is loaded with the item view's own context, so the binder
 * needs no Context field. The count is shown as "x" plus num, so num 3 gives "x3".
 */
package com.lormedex.feizao.social.itemviewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderManager;
import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.ReceiveGift;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A received gift: its picture and how many of it the user got.
 */
public class UserGiftViewBinder extends ItemViewBinder<ReceiveGift, UserGiftViewBinder.GiftViewHolder> {

    @NonNull
    @Override
    protected GiftViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new GiftViewHolder(inflater.inflate(R.layout.item_user_gift, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull GiftViewHolder holder, @NonNull ReceiveGift item) {
        ImageLoaderManager.getInstance().display(holder.itemView.getContext(), holder.giftView, item.pic);
        holder.countView.setText("x" + item.num);
    }

    static class GiftViewHolder extends RecyclerView.ViewHolder {
        final ImageView giftView;
        final TextView countView;

        /**
         * Looks up the views once per holder, not on every bind.
         */
        GiftViewHolder(View view) {
            super(view);
            giftView = view.findViewById(R.id.iv_gift);
            countView = view.findViewById(R.id.tv_gift_count);
        }
    }
}
