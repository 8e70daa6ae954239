/*
 * A FrameLayout that times an effect's playback with a ValueAnimator from 0 to 1 over the
 * composition's duration, passing the caller's listener the animator's start and end. setConfig
 * must come before play. Starting a new play, calling stop or detaching cancels the running
 * animator. An auto-release composition is dropped once its own run ends.
 */
package com.gj.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plays an effect for its duration and tells the listener when it starts and ends. The drawing
 * of the animation itself is a renderer's and stays plain: the view shows nothing of its own.
 */
public class GJEffectView extends FrameLayout {

    private EffectComposition config;
    private ValueAnimator animator;

    public GJEffectView(Context context) {
        super(context);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(EffectComposition config) {
        this.config = config;
    }

    public void play(AnimatorListenerAdapter listener) {
        // Cancels any earlier run first, so at most one animator is ever live.
        stop();
        if (config == null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(config.getDuration());
        if (listener != null) {
            animator.addListener(listener);
        }
        if (config.isAutoRelease()) {
            // The composition that is playing now is captured, to compare against later.
            final EffectComposition played = config;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The config is cleared only if no other config was set and this run was not
                    // replaced or stopped. stop() nulls the field before cancel, so a cancelled
                    // run's end callback fails this check and keeps the config.
                    if (config == played && animator == animation) {
                        config = null;
                    }
                }
            });
        }
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // The field is cleared before cancel so that the end callbacks fired by cancel see the
            // animator as no longer current.
            Animator running = animator;
            animator = null;
            running.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach makes the listener's end callback fire then, not later on a view
        // that is gone.
        stop();
        super.onDetachedFromWindow();
    }
}
