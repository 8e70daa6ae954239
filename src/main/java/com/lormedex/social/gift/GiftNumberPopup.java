/*
 * A fixed-size popup list of gift quantities built on GiftPopupWindow, whose adapter registerItems
 * fills. Each row is a NumberViewHolder that remembers the LiveGiftNum it last bound. A tap on the
 * row passes that item up through the binder's listener to onNumberClicked, which closes the popup
 * and then calls the listener given to the constructor. Rows with a null num show only their tag,
 * and targetPid decides whether a row uses the normal grey text or the highlight color.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.social.R;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AndroidUtils;

public class GiftNumberPopup extends GiftPopupWindow {

    interface OnNumberItemClickListener {

        void onItemClick(LiveGiftNum item);
    }

    private OnNumberItemClickListener listener;

    /**
     * Width and height in pixels for 133 by 229 dp, converted for the current screen density.
     */
    @Override protected int[] getPopupSize() {
        return new int[]{AndroidUtils.dpToPx(133), AndroidUtils.dpToPx(229)};
    }

    public GiftNumberPopup(@NonNull Context context,
        @NonNull OnNumberItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override protected void registerItems(MultiTypeAdapter adapter) {
        adapter.register(LiveGiftNum.class, new NumberItemViewBinder(this::onNumberClicked));
    }

    /**
     * Dismisses before forwarding, so a listener that opens another dialog does so with the popup
     * already closed.
     */
    private void onNumberClicked(LiveGiftNum item) {
        dismiss();
        listener.onItemClick(item);
    }

    private static final class NumberItemViewBinder
        extends ItemViewBinder<LiveGiftNum, NumberItemViewBinder.NumberViewHolder> {

        private OnNumberItemClickListener listener;

        public NumberItemViewBinder(OnNumberItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull @Override
        protected NumberViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
            return new NumberViewHolder(
                inflater.inflate(R.layout.item_choose_gift_number, parent, false), listener);
        }

        @Override
        protected void onBindViewHolder(@NonNull NumberViewHolder holder,
            @NonNull LiveGiftNum liveGiftNum) {
            holder.bind(liveGiftNum);
        }

        static class NumberViewHolder extends RecyclerView.ViewHolder {

            private final TextView countText;
            private final TextView tagText;

            private LiveGiftNum currentNumber;

            public NumberViewHolder(View itemView, OnNumberItemClickListener listener) {
                super(itemView);
                countText = (TextView) itemView.findViewById(R.id.tv_count);
                tagText = (TextView) itemView.findViewById(R.id.tv_tag);

                // The lambda reads currentNumber at tap time, so after recycling the tap reports
                // whatever bind last set, not the item the holder was first created for.
                itemView.setOnClickListener(v -> onItemTap(listener, v));
            }

            private void onItemTap(OnNumberItemClickListener listener, View v) {
                listener.onItemClick(currentNumber);
            }

            public void bind(LiveGiftNum item) {
                // Both branches below set visibility and both set colors because holders are
                // reused; a branch without its setter would carry the previous row's state over.
                currentNumber = item;
                // A null num marks the custom entry, which shows only its tag text.
                if (item.num == null) {
                    countText.setVisibility(View.GONE);
                } else {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(item.num);
                }
                tagText.setText(item.tag);

                // targetPid 为 "0" 时使用普通颜色，否则高亮
                if ("0".equals(item.targetPid)) {
                    countText.setTextColor(AndroidUtils.getColor(R.color.a_text_color_333333));
                    tagText.setTextColor(AndroidUtils.getColor(R.color.a_text_color_666666));
                } else {
                    countText.setTextColor(AndroidUtils.getColor(R.color.a_text_color_ff0071));
                    tagText.setTextColor(AndroidUtils.getColor(R.color.a_text_color_ff0071));
                }
            }
        }
    }
}
