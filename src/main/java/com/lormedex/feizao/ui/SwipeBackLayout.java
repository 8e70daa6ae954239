/*
 * Moves all children sideways with a finger drag and, on release, snaps them either fully off to
 * the right or back to 0. onInterceptTouchEvent records the down point and claims a move that is
 * mostly horizontal, past the touch slop, and heading the way that would change the current mode.
 * onTouchEvent then moves the children, decides the new mode on release and tells the listener.
 * Nothing is intercepted until attachToActivity has run. No swipe works until
 * setScrollEnable(true) has been called.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The layer over a live room that a sideways swipe clears away: a swipe to the right slides its
 * children off the screen (swipe-back mode on), a swipe to the left brings them back (mode off);
 * the listener hears each change of mode. Swiping works only while scrolling is enabled.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnModeChangedListener {
        void onModeChanged(boolean swipeBackMode);
    }

    /**
     * The minimum finger travel, in pixels, before a move counts as a swipe.
     */
    private final int touchSlop;
    private Activity activity;
    private boolean scrollEnable;
    private boolean swipeBackMode;
    private OnModeChangedListener modeChangedListener;
    /**
     * The down point, recorded in onInterceptTouchEvent; onTouchEvent measures every offset from
     * it.
     */
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The room screen this layer belongs to. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    public void setScrollEnable(boolean enable) {
        this.scrollEnable = enable;
    }

    public void setModeChangedLinstener(OnModeChangedListener listener) {
        this.modeChangedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without an activity, or while it is finishing, the children keep all touches.
        if (!scrollEnable || activity == null || activity.isFinishing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Rightward moves are claimed only while the mode is off and leftward ones only
                // while it is on; with the mode off and a slop of 16, dx 40 with dy 10 is claimed
                // and dx -40 is not.
                return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (dx > 0) != swipeBackMode;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // In swipe-back mode the children start at the full width and follow the finger
                // back; otherwise they start at 0; either way the offset never drops below 0.
                offsetChildren(swipeBackMode ? Math.max(0, getWidth() + dx) : Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A mode change needs a third of the width: on a 900 px layout, turning on needs
                // dx above 300, and turning off needs dx of -300 or less.
                boolean mode = swipeBackMode ? dx > -getWidth() / 3f : dx > getWidth() / 3f;
                // The children always snap to one of the two rest positions, fully off to the
                // right or back at 0.
                offsetChildren(mode ? getWidth() : 0);
                // The listener hears only real changes, not a drag that snaps back to where it
                // started.
                if (mode != swipeBackMode) {
                    swipeBackMode = mode;
                    if (modeChangedListener != null) {
                        modeChangedListener.onModeChanged(mode);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void offsetChildren(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the translation changes; the children's layout positions and sizes stay the
            // same.
            child.setTranslationX(x);
        }
    }
}
