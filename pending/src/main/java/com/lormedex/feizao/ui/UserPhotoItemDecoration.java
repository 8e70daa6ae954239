package com.lormedex.feizao.ui;

import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Even 4dp gaps between the cells of the three-column photo grid of the "me" page.
 */
public class UserPhotoItemDecoration extends GridItemDecoration {

    public static final int SPAN_COUNT = 3;

    public UserPhotoItemDecoration() {
        super(SPAN_COUNT, AndroidUtils.dpToPx(4), false);
    }
}
