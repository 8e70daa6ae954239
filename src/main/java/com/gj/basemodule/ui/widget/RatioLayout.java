/*
 * Forces the height to an exact value derived from the width given by the parent, ignoring the
 * parent's height spec; setRatio requests a new layout so that a change takes effect.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height is its width times a ratio (height / width, 1 by default).
 */
public class RatioLayout extends FrameLayout {

    private float ratio = 1f;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The product is truncated: a width of 300 with a ratio of 0.5625 gives 168 px, not 169.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY));
    }
}
