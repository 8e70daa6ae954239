/*
 * Reveals a text one more character every 60 ms through a self-reposting Runnable until it is
 * whole, then calls onTypeOver. start resets the state that the Runnable reads and cancels any
 * pending step, and detaching cancels it too. A typing stopped by detaching is not resumed when
 * the view comes back.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that appears as if typed, one character after another; the listener hears when typing
 * starts and when the whole text is shown.
 */
public class TypeTextView extends AppCompatTextView {

    public interface OnTypeViewListener {
        void onTypeStart();

        void onTypeOver();
    }

    private static final long CHAR_DELAY_MILLIS = 60L;

    private OnTypeViewListener onTypeViewListener;
    private CharSequence fullText;
    private int typed;

    /**
     * Each step shows one character more. For "abc" the view shows "a" at 60 ms, "ab" at 120 ms
     * and "abc" at 180 ms, and only that last step reports onTypeOver.
     */
    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            typed++;
            setText(fullText.subSequence(0, typed));
            if (typed < fullText.length()) {
                postDelayed(this, CHAR_DELAY_MILLIS);
            } else if (onTypeViewListener != null) {
                onTypeViewListener.onTypeOver();
            }
        }
    };

    public TypeTextView(Context context) {
        super(context);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTypeViewListener(OnTypeViewListener listener) {
        this.onTypeViewListener = listener;
    }

    /** Types text from its first character; a typing still running is replaced. */
    public void start(CharSequence text) {
        removeCallbacks(typeNext);
        fullText = text == null ? "" : text;
        typed = 0;
        setText("");
        if (onTypeViewListener != null) {
            onTypeViewListener.onTypeStart();
        }
        // Empty or null text still reports both start and over, with nothing posted.
        if (fullText.length() == 0) {
            if (onTypeViewListener != null) {
                onTypeViewListener.onTypeOver();
            }
            return;
        }
        postDelayed(typeNext, CHAR_DELAY_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(typeNext);
        super.onDetachedFromWindow();
    }
}
