/*
 * A callback that reports the chosen gift and the tab it came from.
 */
package com.lormedex.social.gift;

import com.lormedex.feizao.live.model.LiveGift;

public interface GiftSelectListener {
    void onGiftSelected(int tabPosition, LiveGift giftItem);
}
