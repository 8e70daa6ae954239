/*
 * Keeps the gift quantity the viewer has chosen and offers a popup of preset quantities plus a
 * custom entry. showNumberPopup refuses to open without a gift. It wraps the caller's listener so
 * each chosen number is first stored in giftCount, and it builds one GiftNumberPopup on first use
 * whose picks go to onNumberPicked. A pick with a null num opens GiftNumberInputDialog prefilled
 * with the stored count; any other pick is reported at once. addCustomNumberOption supplies the
 * item list the popup shows, and getGiftCount turns the stored string into the int used for
 * sending.
 */
package com.lormedex.social.gift;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.ui.GiftNumberInputDialog;
import com.lormedex.social.R;

import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public class GiftCountHelper {

    private GiftNumberPopup popup;
    private Context context;

    private List<LiveGiftNum> giftNumbers;

    private LiveGift currentGift;
    private OnGiftNumberChangedListener currentListener;

    /**
     * 送礼数
     **/
    private String giftCount = "1";

    public interface OnGiftNumberChangedListener {

        void onGiftNumberChanged(String number);
    }

    public GiftCountHelper(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list and appends to that list itself. The appended entry
     * has a null num, which onNumberPicked and the popup's row binding both treat as the custom
     * option.
     */
    public void addCustomNumberOption(List<LiveGiftNum> numbers) {
        giftNumbers = numbers;
        // 添加一个本地的 自定义
        LiveGiftNum item = new LiveGiftNum();
        item.num = null;
        item.targetPid = "0";
        item.tag = AndroidUtils.getString(R.string.customer);
        giftNumbers.add(item);
    }

    public void showNumberPopup(@NonNull View anchorView, @Nullable LiveGift gift,
        @NonNull OnGiftNumberChangedListener listener) {
        if (gift == null) {
            AndroidUtils.showToastRes(R.string.choose_send_gift_first);
            return;
        }
        // The wrapper stores each reported number in giftCount before the caller sees it, so
        // getGiftCount and the custom dialog's starting value follow the last pick.
        OnGiftNumberChangedListener forwardListener = new ForwardingNumberListener(listener);
        currentGift = gift;
        currentListener = forwardListener;
        if (popup == null) {
            // The popup is created once. Its click lambda reads the gift and listener of the
            // latest call.
            popup = new GiftNumberPopup(context, item -> onNumberPicked(currentGift, currentListener, item));
        }
        // Items are set only when the popup was not already showing, so a second tap while it is
        // open changes nothing.
        if (!popup.isShowing()) {
            popup.showAbove(anchorView);
            popup.setItems(giftNumbers);
        }
    }

    private void onNumberPicked(@Nullable LiveGift gift, OnGiftNumberChangedListener listener, LiveGiftNum item) {
        if (item.num == null) {
            showCustomNumberDialog(gift, listener);
        } else {
            listener.onGiftNumberChanged(item.num);
        }
    }

    // 处理自定义数量按钮点击
    private void showCustomNumberDialog(LiveGift liveGift, @NonNull OnGiftNumberChangedListener listener) {
        // 自定义数量
        GiftNumberInputDialog dialog = new GiftNumberInputDialog(context, listener::onGiftNumberChanged);
        dialog.getOptions().setCancelable(false).setCanceledOnTouchOutside(true);
        // 礼物名
        dialog.setGiftName(liveGift.name);
        // 当前数量
        dialog.setCurrentNumber(giftCount);
        dialog.show();
    }

    public int getGiftCount() {
        int count = 0;
        // "12" gives 12; text that does not parse, such as an empty string, leaves count at 0.
        try {
            count = Integer.parseInt(giftCount);
        } catch (Exception e) {
            // 无法解析时按 0 处理
        }
        return count;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    // 记录礼物数量选择
    private class ForwardingNumberListener implements OnGiftNumberChangedListener {

        @NonNull
        private OnGiftNumberChangedListener delegate;

        public ForwardingNumberListener(@NonNull OnGiftNumberChangedListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onGiftNumberChanged(String number) {
            giftCount = number;
            delegate.onGiftNumberChanged(number);
        }
    }
}
