/*
 * Draws a pulsing circle at the centre of a relative layout, under its children, while the view is
 * attached and shown. A single repeating ValueAnimator moves the progress from 0 to 1 each second
 * and triggers a redraw. onDraw turns the progress into a radius and a fade. The attach, detach
 * and visibility callbacks start and stop the pulse, and stop can also be called directly.
 */
package com.lormedex.feizao.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that, while it is shown, draws a ring pulsing out from its centre behind its children
 * (the combo button of the gift effects); stop ends the pulse.
 */
public class RippleBackground extends RelativeLayout {

    private static final long PULSE_DURATION_MILLIS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * The current pulse phase, from 0 to 1; the animator writes it and onDraw reads it.
     */
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default, so without this the circle would never be drawn.
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
    }

    private void start() {
        // Guards against a second animator when both the attach and visibility callbacks fire.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_DURATION_MILLIS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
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
            invalidate();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The pulse starts only when the view and all its ancestors are visible and it is in a
        // window; any other visibility change stops it.
        if (isShown() && isAttachedToWindow()) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isShown()) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn once stopped, because stop nulls the animator.
        if (animator != null) {
            // The circle grows and fades together: for a 200 by 100 view at progress 0.5, the
            // radius is 25 px and the alpha 80 of 255.
            paint.setAlpha((int) (160 * (1f - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * progress, paint);
        }
    }
}
