/*
 * Spaces a grid below a leading title row the way GridItemDecoration does, counting cells from the
 * one after the title.
 */
package com.lormedex.feizao.ui.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid gaps for a list whose first item is a title over the whole row: the title gets none, and
 * the cells after it are spaced as a grid of spanCount columns, around its edges too if includeEdge.
 */
class TitleGridItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Shifting by one makes the first cell after the title column 0 and row 0. The title
        // becomes -1 and a view with no adapter position becomes -2, and both keep zero offsets.
        val position = parent.getChildAdapterPosition(view) - 1
        if (position < 0) return
        val column = position % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = spacing
        }
    }
}
