/*
 * A drop-down popup showing one hint line. updateContent switches the text between two string
 * resources, and show places the popup directly under the anchor view with no offset.
 */
package com.lormedex.feizao.live.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.util.dp
import tv.zenlemex.core.util.AndroidUtils

@SuppressLint("InflateParams")
class AudioLiveTypePopWindow(context: Context) : PopupWindow(context) {
    private val tvHint: TextView

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_audio_live_type, null)
        setContentView(contentView)
        tvHint = contentView.findViewById(R.id.tvHint)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // The height is fixed at 26 dp and the width wraps the hint. The transparent
        // ColorDrawable(0) replaces the default popup background.
        height = 26.dp
        setBackgroundDrawable(ColorDrawable(0))

    }

    /**
     * With no argument this shows the game hint.
     */
    fun updateContent(isFun: Boolean = false) {
        tvHint.text = AndroidUtils.getString(if (isFun) R.string.audio_live_fun else R.string.audio_live_game)
    }

    fun show(anchor: View) {
        showAsDropDown(anchor, 0, 0)
    }
}
