/*
 * Logs each error through Logger.e with the throwable attached.
 */
package com.lormedex.social.viewmodel

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

/**
 * 识别过程错误日志消费者。
 */
internal object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        // When the throwable has no message, a fixed fallback text is logged in its place.
        Logger.e((e.message ?: "识别过程中有错误发生"), e)
    }
}
