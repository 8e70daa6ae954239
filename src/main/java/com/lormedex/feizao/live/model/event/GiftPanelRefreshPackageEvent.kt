/*
 * Each construction also posts BottomGiftRedShowEvent(true) to the default EventBus.
 */
package com.lormedex.feizao.live.model.event

import org.greenrobot.eventbus.EventBus

class GiftPanelRefreshPackageEvent {

    init {
        EventBus.getDefault().post(BottomGiftRedShowEvent(true))
    }
}
