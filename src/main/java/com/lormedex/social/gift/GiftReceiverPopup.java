/*
 * A popup that lists gift receivers as rows of text, 169 by 229 dp. Each row's label comes from
 * its position: the first row is the host and later rows are numbered, while
 * GiftReceiver.isSelected only picks the text colour. Tapping a row dismisses the popup and passes
 * the row's position and label to the ReceiverClickListener given at construction.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.live.model.GiftReceiver;
import com.lormedex.social.R;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 类描述：选择礼物接收者的弹窗
 */
public class GiftReceiverPopup extends GiftPopupWindow {

    private ReceiverClickListener listener;

    public GiftReceiverPopup(Context context, ReceiverClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int[] getPopupSize() {
        return new int[]{AndroidUtils.dpToPx(169), AndroidUtils.dpToPx(229)};
    }

    @Override
    protected void registerItems(MultiTypeAdapter adapter) {
        // registerItems runs inside the superclass constructor, before listener is assigned. The
        // binder therefore gets a method reference, and the field is read only when a row is
        // clicked.
        adapter.register(GiftReceiver.class, new ReceiverItemBinder(this::onReceiverClicked));
    }

    private void onReceiverClicked(int position, String name) {
        dismiss();
        listener.onItemClick(position, name);
    }

    public interface ReceiverClickListener {
        void onItemClick(int position, String receiver);
    }

    private static class ReceiverItemBinder extends ItemViewBinder<GiftReceiver, ReceiverItemBinder.ReceiverViewHolder> {
        private ReceiverClickListener listener;

        public ReceiverItemBinder(ReceiverClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        protected ReceiverViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            return new ReceiverViewHolder(layoutInflater.inflate(R.layout.item_choose_gift_receiver, viewGroup, false), listener);
        }

        @Override
        protected void onBindViewHolder(@NonNull ReceiverViewHolder receiverViewHolder, @NonNull GiftReceiver giftReceiver) {
            receiverViewHolder.bind(giftReceiver);
        }

        static class ReceiverViewHolder extends RecyclerView.ViewHolder {
            TextView hintView;

            public ReceiverViewHolder(View itemView, ReceiverClickListener listener) {
                super(itemView);
                hintView = (TextView) itemView.findViewById(R.id.tv_hint);
                // The click handler is set once per holder and reads getAdapterPosition when
                // tapped, so a recycled holder reports the row it currently shows.
                hintView.setOnClickListener((view) -> onHintClicked(listener, view));
            }


            private void onHintClicked(ReceiverClickListener listener, View view) {
                listener.onItemClick(getAdapterPosition(), hintView.getText().toString());
            }

            public void bind(GiftReceiver countHint) {

                // Example: the row at position 2 shows gift_receiver formatted with 2.
                if (getAdapterPosition() == 0) {
                    hintView.setText(R.string.send_to_host);
                } else {
                    hintView.setText(AndroidUtils.getFormattedString(R.string.gift_receiver, getAdapterPosition()));
                }
                int color = AndroidUtils.getColor(countHint.isSelected ? R.color.a_text_color_ff0071 : R.color.a_text_color_666666);
                hintView.setTextColor(color);
            }
        }
    }
}
