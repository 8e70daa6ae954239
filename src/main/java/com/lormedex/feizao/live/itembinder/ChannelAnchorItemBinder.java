/*
 * Draws each AnchorBean as an item_channel_anchor row. Nothing from the item is bound, so every
 * row is the same inflated layout.
 */
package com.lormedex.feizao.live.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.AnchorBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 频道主播一行（频道列表只有空的占位主播，行里没有可填的数据）
 */
public class ChannelAnchorItemBinder extends ItemViewBinder<AnchorBean, ChannelAnchorItemBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_channel_anchor, parent, false));
    }

    /**
     * The item is ignored here, so recycled rows need no reset and all rows look alike.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AnchorBean item) {
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
