/*
 * Puts the gap below every row but the last, which gets one only with includeLast; the first row
 * also gets a gap above with includeFirst.
 */
package com.lormedex.feizao.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of space pixels between the rows of a vertical list, and optionally above the first and
 * below the last.
 */
class VerticalItemSpaceDecoration @JvmOverloads constructor(
    private val space: Int,
    private val includeFirst: Boolean = false,
    private val includeLast: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // No adapter counts as zero items, so with includeLast off no row gets a gap.
        val count = parent.adapter?.itemCount ?: 0
        if (position == 0 && includeFirst) {
            outRect.top = space
        }
        if (position < count - 1 || includeLast) {
            outRect.bottom = space
        }
    }
}
