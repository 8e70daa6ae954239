/*
 * Passes each LiveRoomGifts emission straight to the constructor's callback without filtering, so
 * the callback receives the same object.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.live.model.LiveRoomGifts
import io.reactivex.functions.Consumer

/**
 * 直播间礼物数据消费者：把 LiveRoomGifts 交给 VM 持有的函数 `callback` 分发。
 */
internal class LiveRoomGiftsConsumer(private val callback: (LiveRoomGifts) -> Unit) : Consumer<LiveRoomGifts> {
    override fun accept(t: LiveRoomGifts) {
        deliverGifts(t)
    }

    private fun deliverGifts(gifts: LiveRoomGifts) {
        callback(gifts)
    }
}
