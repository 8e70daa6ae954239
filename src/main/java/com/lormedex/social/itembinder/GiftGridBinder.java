/*
 * Shows gifts as grid cells in a multitype adapter: each cell displays a LiveGift's name, price,
 * optional corner icon and round preview, and reports taps to the listener with its position.
 * Holders come from item_live_gift_grid, and onBindViewHolder casts every item to LiveGift, so the
 * binder must be registered only for that type.
 */
package com.lormedex.social.itembinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.social.R;
import com.lormedex.social.gift.GiftSelectListener;
import com.gj.basemodule.image.ImageLoaderManager;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 礼物列表
 *
 */
public class GiftGridBinder extends ItemViewBinder {

    private GiftSelectListener listener;

    /**
     * When true, each name is shown together with the gift's num through the gift_count format.
     */
    private boolean showCount;

    public GiftGridBinder(GiftSelectListener listener, boolean isShowCount) {
        this.listener = listener;
        this.showCount = isShowCount;
    }

    @NonNull
    protected GiftGridViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View item = inflater.inflate(R.layout.item_live_gift_grid, parent, false);
        return new GiftGridViewHolder(item, listener,showCount);
    }

    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected void bindGift(@NonNull GiftGridViewHolder item, @NonNull LiveGift gift) {
        item.bind(gift);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bindGift((GiftGridViewHolder) viewHolder, (LiveGift) o);
    }

    static class GiftGridViewHolder extends RecyclerView.ViewHolder {

        private ImageView typeIcon;
        private ImageView giftIcon;
        private TextView nameText;
        private TextView priceText;
        private RelativeLayout rootLayout;
        /**
         * Gift last bound to this holder; a tap reads this field, so a recycled holder reports its
         * current gift.
         */
        private LiveGift gift;
        private boolean showCount;

        public GiftGridViewHolder(View root, GiftSelectListener listener,boolean isShowCount) {
            super(root);
            showCount = isShowCount;
            typeIcon = (ImageView) root.findViewById(R.id.iv_gift_type);
            giftIcon = (ImageView) root.findViewById(R.id.iv_gift_icon);
            nameText = (TextView) root.findViewById(R.id.tv_gift_name);
            priceText = (TextView) root.findViewById(R.id.tv_gift_price);
            rootLayout= (RelativeLayout) root.findViewById(R.id.root);

            root.setOnClickListener(view -> onItemClick(listener, view));
        }

        private void onItemClick(GiftSelectListener listener, View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION, -1, while the holder is being
            // removed or the data is changing.
            listener.onGiftSelected(getAdapterPosition(), gift);
        }

        public void bind(LiveGift item) {
            gift = item;
            if (showCount){
                nameText.setText(AndroidUtils.getFormattedString(R.string.gift_count, item.name,item.num));
            }else {
                nameText.setText(item.name);
            }
            priceText.setText(item.price);

            String typeUrl = item.cornerMark;
            // Holders are recycled, so visibility is set in both branches; with no corner-mark URL
            // the icon is hidden.
            if (TextUtils.isEmpty(typeUrl)) {
                typeIcon.setVisibility(View.GONE);
            } else {
                typeIcon.setVisibility(View.VISIBLE);
                // Any exception from the Glide load is swallowed, leaving the icon visible with
                // whatever it showed before.
                try {
                    Glide.with(typeIcon).load(typeUrl).into(typeIcon);
                } catch (Exception ignored) {
                }
            }

            ImageLoaderManager.getInstance().displayCircle(itemView.getContext(), giftIcon, item.imgPreview);
            // The highlight follows item.isSelected, so it changes only when the adapter rebinds
            // after the flag changes.
            rootLayout.setSelected(item.isSelected);
        }
    }
}
