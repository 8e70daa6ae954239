/*
 * Converts dp values to pixels through AutoSizeUtils, using the app context, offers a
 * Java-callable dpToPx form, and detaches views from their parents.
 */
package com.lormedex.feizao.util

import android.view.View
import android.view.ViewGroup
import me.jessyan.autosize.utils.AutoSizeUtils
import tv.zenlemex.core.util.AndroidUtils

/**
 * Dp转换为Px
 */
val Number.dp: Int
    get() {
        return AutoSizeUtils.dp2px(AndroidUtils.getContext(), this.toFloat())
    }

/**
 * Dp转换为Px, called as a function
 */
@JvmName("dpToPx")
fun getDp(value: Number): Int = value.dp

/**
 * 如果有parent，将自己从parent中移除
 */
fun View.removeSafety() {
    // A parent that isn't a ViewGroup is left untouched.
    if (this.parent != null) {
        (this.parent as? ViewGroup)?.removeView(this)
    }
}
