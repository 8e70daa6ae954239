/*
 * Logs each PayResult at warning level, with its toString() output as the whole message.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.common.pay.PayResult
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

/**
 * PayResult 日志记录消费者。
 */
internal object PayResultLogger : Consumer<PayResult> {
    override fun accept(t: PayResult) {
        logResult(t)
    }

    private fun logResult(e: PayResult) {
        Logger.w(e.toString())
    }
}
