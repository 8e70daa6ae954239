/*
 * Draws WAVE_COUNT rings per frame from one looping ValueAnimator whose 0-to-1 progress, once
 * every 1.5 s, sets each ring's radius and fade. The animator field doubles as the running flag:
 * start makes one only if none exists, stop cancels and clears it, onDraw draws nothing without
 * it, and detaching stops it.
 */
package com.lormedex.feizao.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Waves around a speaking seat: while running, rings grow from the centre to the view's edge and
 * fade out, one after another, in the set colour.
 */
public class RippleView extends View {

    private static final int WAVE_COUNT = 3;
    private static final long WAVE_DURATION_MILLIS = 1500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * Written by the update listener, read by onDraw.
     */
    private float progress;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(@ColorRes int colorRes) {
        paint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public boolean isRunning() {
        return animator != null;
    }

    public void start() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(WAVE_DURATION_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws so the rings left from the last frame are cleared.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int color = paint.getColor();
        for (int i = 0; i < WAVE_COUNT; i++) {
            // With progress 0.5 the rings sit at 0.5, 0.83 and 0.17 of the radius. Each is drawn
            // at the colour's alpha times one minus that share, so a ring at full size is
            // invisible.
            float wave = (progress + (float) i / WAVE_COUNT) % 1f;
            paint.setAlpha((int) (Color.alpha(color) * (1f - wave)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * wave, paint);
        }
        // setAlpha changed the paint's colour. Putting the saved colour back keeps the next
        // frame's fade based on the full alpha.
        paint.setColor(color);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
