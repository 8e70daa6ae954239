package com.lormedex.social.viewmodel

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 订阅 disposable 记录消费者。
 * 标记 handler 为已订阅，并把 disposable 交给 VM 管理。
 */
internal class SubscribeDisposableConsumer(private val handler: ConnectFlow) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        trackDisposable(t)
    }

    /**
     * Marks the handler as subscribed before registering the Disposable with the VM, so both
     * record the same subscription.
     */
    private fun trackDisposable(c1: Disposable) {
        handler.markSubscribed(c1)
        viewModel(handler).disposablesOf().add(c1)
    }
}
