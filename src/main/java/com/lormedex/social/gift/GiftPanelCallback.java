/*
 * A contract for taking a GiftSelectListener and for refreshing.
 */
package com.lormedex.social.gift;

public interface GiftPanelCallback {

    void setGiftListener(GiftSelectListener listener);

    void refresh();
}
