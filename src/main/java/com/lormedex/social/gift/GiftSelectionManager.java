/*
 * Tracks which gift is selected across every page of the gift pager. setPagerAdapter registers
 * this object as the gift listener of each page, pages report taps through onGiftSelected, and the
 * owner hears about changes through OnGiftSelectedListener. clearSelection resets the selection,
 * reports null and asks each page to refresh. setPagerAdapter must run before clearSelection,
 * which walks the adapter.
 */
package com.lormedex.social.gift;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lormedex.feizao.common.tip.TipToast;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.text.html.HtmlParser;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 礼物选中管理类
 *
 */

public class GiftSelectionManager implements GiftSelectListener {

    interface OnGiftSelectedListener {

        void onSelectedGiftChanged(@Nullable LiveGift liveGift);
    }

    private GiftPagerAdapter pagerAdapter;
    @Nullable
    private OnGiftSelectedListener listener;

    @Nullable
    private LiveGift selectedGift;

    public void setPagerAdapter(GiftPagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        bindPages();
    }

    public void setListener(@NonNull OnGiftSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Every page must implement GiftPanelCallback, or the cast throws.
     */
    private void bindPages() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ((GiftPanelCallback)pagerAdapter.getItem(i)).setGiftListener(this);
        }
    }

    @Override public void onGiftSelected(int position, LiveGift liveGift) {
        // Compared by reference, so tapping the already selected gift again does not notify the
        // listener but still shows its description tip.
        if (listener != null && selectedGift != liveGift) {
            listener.onSelectedGiftChanged(liveGift);
        }
        selectedGift = liveGift;
        String description = liveGift.description;
        // Gifts with no description are selected without any tip.
        if (TextUtils.isEmpty(description)) {
            return;
        }
        TipToast.show(HtmlParser.parse(AndroidUtils.getContext(), description, null, null));
    }

    public void clearSelection() {
        selectedGift = null;
        if (listener != null) {
            listener.onSelectedGiftChanged(null);
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ((GiftPanelCallback)pagerAdapter.getItem(i)).refresh();
        }
    }

    @Nullable
    public LiveGift getSelectedGift() {
        return selectedGift;
    }
}
