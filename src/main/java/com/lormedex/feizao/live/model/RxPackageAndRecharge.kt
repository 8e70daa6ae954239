/*
 * A process-wide bus: accept passes a refresh request to whoever is subscribed to toObservable at
 * that moment. A PublishRelay keeps nothing, so a subscriber that joins later misses earlier
 * requests.
 */
package com.lormedex.feizao.live.model

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * 背包/余额需要刷新的通知：a game or a purchase says what to refresh, the gift panels listen.
 */
object RxPackageAndRecharge {
    private val relay = PublishRelay.create<PackageAndRechargeRefresh>()

    fun accept(refresh: PackageAndRechargeRefresh) {
        relay.accept(refresh)
    }

    fun toObservable(): Observable<PackageAndRechargeRefresh> = relay
}
