/*
 * Forwards each emitted LivePackage unchanged to the callback given at construction, on whatever
 * thread the stream delivers it.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.live.model.LivePackage
import io.reactivex.functions.Consumer

/**
 * 直播间背包数据消费者：由 VM 持有的函数 `callback` 执行分发。
 */
internal class LivePackageConsumer(private val callback: (LivePackage) -> Unit) : Consumer<LivePackage> {
    override fun accept(t: LivePackage) {
        deliverPackage(t)
    }

    private fun deliverPackage(lp: LivePackage) {
        callback(lp)
    }
}
