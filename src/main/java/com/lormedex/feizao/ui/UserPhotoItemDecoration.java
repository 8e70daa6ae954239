/*
 * Gives each photo cell the same offset on all four sides, so two neighbouring photos end up two
 * offsets apart while the list's outer edges get one.
 */
package com.lormedex.feizao.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Gaps of a profile's photo list: 2dp on every side of each photo, 4dp between neighbours.
 */
public class UserPhotoItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Converted to pixels once, when the decoration is built.
     */
    private final int gap = AndroidUtils.dpToPx(2);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(gap, gap, gap, gap);
    }
}
