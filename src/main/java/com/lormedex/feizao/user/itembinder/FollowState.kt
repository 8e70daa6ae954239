/*
 * Styles a follow button for one of two states. When followed, it shows the focused text, the
 * a_text_color_ff0071 color, no icon and the unfollow background. Otherwise it shows white focus
 * text, a left follow icon and the follow background.
 */
package com.lormedex.feizao.user.itembinder

import android.widget.TextView

import com.lormedex.feizao.R

import tv.zenlemex.core.util.AndroidUtils

fun TextView.setFollowState(isFollow: Boolean) {
    if (isFollow) {
        this.text = AndroidUtils.getString(R.string.focused)
        this.setTextColor(AndroidUtils.getColor(R.color.a_text_color_ff0071))
        // Clears the icon the other branch may have set, so a reused view drops it.
        this.setCompoundDrawables(null, null, null, null)
        this.background = AndroidUtils.getResources().getDrawable(R.drawable.bg_unfollow_selector)
    } else {
        this.text = AndroidUtils.getString(R.string.focus)
        this.setTextColor(AndroidUtils.getColor(R.color.white))
        val left = AndroidUtils.getResources().getDrawable(R.drawable.icon_live_idcard_follow)
        // setCompoundDrawables draws nothing until bounds are set, so the icon gets its intrinsic
        // size here.
        left.setBounds(0, 0, left.intrinsicWidth, left.intrinsicHeight)
        this.setCompoundDrawables(left, null, null, null)
        this.background = AndroidUtils.getResources().getDrawable(R.drawable.bg_follow_selector)
    }
}
