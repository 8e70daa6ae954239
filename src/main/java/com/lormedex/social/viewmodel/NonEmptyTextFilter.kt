/*
 * Drops empty strings and keeps every other string.
 */
package com.lormedex.social.viewmodel

import android.text.TextUtils
import io.reactivex.functions.Predicate

/**
 * 字符串非空过滤。
 * 只放行非空文本。
 */
internal object NonEmptyTextFilter : Predicate<String> {
    override fun test(t: String): Boolean {
        return isNotBlank(t)
    }

    private fun isNotBlank(it: String): Boolean {
        // Only emptiness is checked, so a string of spaces like "  " returns true.
        return !TextUtils.isEmpty(it)
    }
}
