package com.lormedex.feizao.live.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (px) to the right of each item.
 */
public class RightSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public RightSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The offset is the same for every position, since neither the view nor the state is
        // consulted.
        outRect.right = space;
    }
}
