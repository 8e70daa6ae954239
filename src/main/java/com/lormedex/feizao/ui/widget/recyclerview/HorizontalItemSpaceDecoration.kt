/*
 * Puts the gap on the right of every item but the last, which gets one only with includeLast; the
 * first also gets a left gap with includeFirst. The class is open so that subclasses can fix the
 * sizes.
 */
package com.lormedex.feizao.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of space pixels between the items of a horizontal list, and optionally before the first
 * and after the last.
 */
open class HorizontalItemSpaceDecoration @JvmOverloads constructor(
    private val space: Int,
    private val includeFirst: Boolean = false,
    private val includeLast: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // No adapter counts as zero items.
        val count = parent.adapter?.itemCount ?: 0
        if (position == 0 && includeFirst) {
            outRect.left = space
        }
        if (position < count - 1 || includeLast) {
            outRect.right = space
        }
    }
}
