/*
 * Lets a string through only when its length is above zero, so a whitespace-only string such as "
 * " still passes.
 */
package com.lormedex.social.viewmodel

import android.text.TextUtils
import io.reactivex.functions.Predicate

/**
 * 字符串非空过滤。
 */
internal object NonEmptyStringFilter : Predicate<String> {
    override fun test(t: String): Boolean {
        return isNotEmpty(t)
    }

    private fun isNotEmpty(it: String): Boolean {
        return !TextUtils.isEmpty(it)
    }
}
