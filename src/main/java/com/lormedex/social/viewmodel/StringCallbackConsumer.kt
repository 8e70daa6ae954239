/*
 * Hands each emitted string to the constructor's callback unchanged, so empty strings also reach
 * it unless they are filtered out upstream.
 */
package com.lormedex.social.viewmodel

import io.reactivex.functions.Consumer

/**
 * 字符串回调消费者：把字符串交给 VM 持有的函数 `callback` 分发。
 */
internal class StringCallbackConsumer(private val callback: (String) -> Unit) : Consumer<String> {
    override fun accept(t: String) {
        deliverString(t)
    }

    private fun deliverString(s: String) {
        callback(s)
    }
}
