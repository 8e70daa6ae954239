/*
 * On a tick, cancels the view model's countdown timer and then runs its countdown-finished step;
 * the tick value itself is ignored.
 */
package com.lormedex.social.viewmodel

import io.reactivex.functions.Consumer

/**
 * 倒计时到点消费者。
 * 取消 VM 侧倒计时定时器，委托 VM 执行倒计时结束收尾。
 */
internal class TimerTickConsumer(private val handler: ConnectFlow) : Consumer<Long> {
    override fun accept(t: Long) {
        onTick(t)
    }

    private fun onTick(l: Long) {
        viewModel(handler).countdownTimer().cancel()
        viewModel(handler).onCountdownFinished()
    }
}
