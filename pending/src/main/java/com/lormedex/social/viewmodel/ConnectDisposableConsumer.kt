/*
 * Registers every Disposable received on subscription in the disposable collection of the view
 * model that viewModel(handler) looks up.
 */
package com.lormedex.social.viewmodel

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 连接 disposable 登记消费者。
 */
internal class ConnectDisposableConsumer(private val handler: ConnectFlow) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        addDisposable(t)
    }

    private fun addDisposable(c1: Disposable) {
        viewModel(handler).disposablesOf().add(c1)
    }
}
