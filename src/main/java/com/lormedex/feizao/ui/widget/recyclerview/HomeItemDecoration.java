/*
 * Uses the grid's SpanSizeLookup so gaps follow each cell's real column and row.
 */
package com.lormedex.feizao.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of the home grids: cells that take one column get even gaps around them; a cell that spans
 * the whole row (a banner) runs edge to edge with a gap below only.
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    private final GridLayoutManager layoutManager;
    private final int spacing;

    public HomeItemDecoration(GridLayoutManager layoutManager, int spacing) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, keeps zero offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        outRect.bottom = spacing;
        // A full-width cell gets only the bottom gap set above.
        if (lookup.getSpanSize(position) >= spanCount) {
            return;
        }
        // The column comes from the span index, not the adapter position, so a full-width cell
        // earlier does not shift the columns. With 2 columns and spacing 20, column 0 gets left 20
        // and right 10, and column 1 gets left 10 and right 20.
        int column = lookup.getSpanIndex(position, spanCount);
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        if (lookup.getSpanGroupIndex(position, spanCount) == 0) {
            outRect.top = spacing;
        }
    }
}
