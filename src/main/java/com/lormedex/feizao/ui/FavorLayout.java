/*
 * Animates likes. Each addFavor call adds a coloured dot view, moves it along a random cubic
 * Bézier path using BezierPointEvaluator, and fades it out. The dot is removed when its animation
 * ends. Each dot has its own animator, so many can fly at once.
 */
package com.lormedex.feizao.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The room's likes: each addFavor sends a small coloured dot up from the bottom centre along a
 * random curve, fading out as it rises.
 */
public class FavorLayout extends RelativeLayout {

    /**
     * One of these colours is picked at random for each dot.
     */
    private static final int[] COLORS = {0xFFFF4F7A, 0xFFFFB300, 0xFF29B6F6, 0xFF66BB6A};
    private static final long FLY_DURATION_MILLIS = 2500L;

    private final Random random = new Random();
    /**
     * The dot size in pixels: 24 dp, converted once when the layout is created.
     */
    private final int size = AndroidUtils.dpToPx(24);

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        // Before the first layout the size is zero and no path can be computed, so the call does
        // nothing.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final View favor = new View(getContext());
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(COLORS[random.nextInt(COLORS.length)]);
        favor.setBackground(dot);
        addView(favor, new LayoutParams(size, size));

        // The path starts centred at the bottom; for a 300 px wide layout and a 72 px dot, the
        // start x is (300 - 72) / 2 = 114.
        PointF start = new PointF((getWidth() - size) / 2f, getHeight() - size);
        // Math.max(1, ...) keeps the bound of Random.nextInt positive when the layout is no wider
        // than a dot; the end is a random x on the top edge that keeps the dot inside the width.
        PointF end = new PointF(random.nextInt(Math.max(1, getWidth() - size)), 0);
        // The first control point sits two thirds down and the second one third down, each at a
        // random x, so the curve bends differently every time.
        PointF control1 = new PointF(random.nextInt(Math.max(1, getWidth())), getHeight() * 2 / 3f);
        PointF control2 = new PointF(random.nextInt(Math.max(1, getWidth())), getHeight() / 3f);
        ValueAnimator animator = ValueAnimator.ofObject(new BezierPointEvaluator(control1, control2), start, end);
        animator.setDuration(FLY_DURATION_MILLIS);
        animator.addUpdateListener(a -> {
            PointF point = (PointF) a.getAnimatedValue();
            favor.setX(point.x);
            favor.setY(point.y);
            // The alpha follows the animation fraction: fully opaque at the start, half
            // transparent at the midpoint, invisible at the end.
            favor.setAlpha(1f - a.getAnimatedFraction());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view here keeps finished dots from piling up in the layout.
                removeView(favor);
            }
        });
        animator.start();
    }
}
