/*
 * Draws a centred row of dots from the total and selected position the caller sets; the setters
 * only store and redraw.
 */
package com.lormedex.feizao.ui.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * A row of dots under a pager, one per page, the selected page's dot filled white and the others
 * grey.
 */
public class PagerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = AndroidUtils.dpToPx(3);
    private final int gap = AndroidUtils.dpToPx(6);
    private int total;
    private int selectPosition;

    public PagerIndicator(Context context) {
        super(context);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotal(int total) {
        this.total = total;
        // A selection beyond the new total falls back to the first dot; setSelectPosition does no
        // such check.
        if (selectPosition >= total) {
            selectPosition = 0;
        }
        invalidate();
    }

    public void setSelectPosition(int position) {
        this.selectPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page or none shows no dots.
        if (total <= 1) {
            return;
        }
        // Row width: with 3 dots, radius 3dp and gap 6dp it is 3 * 6 + 2 * 6 = 30dp, and the first
        // centre sits one radius in from where that row starts.
        int width = total * 2 * radius + (total - 1) * gap;
        float x = (getWidth() - width) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < total; i++) {
            paint.setColor(i == selectPosition ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
