/*
 * Wraps a medal drawable as an image span aligned to the baseline of the surrounding text.
 */
package com.lormedex.feizao.ui;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Shows a fans medal picture in a line of text, centred on the text.
 */
public class FansMedalSpan extends ImageSpan {

    public FansMedalSpan(Drawable drawable) {
        super(drawable, ALIGN_BASELINE);
    }
}
