/*
 * Disables the view for one minute with a CountDownTimer whose ticks rewrite the label, then
 * restores the label saved when the count began. Detaching ends the count at once and restores the
 * label the same way.
 */
package com.lormedex.feizao.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lormedex.feizao.R;

/**
 * The "get code" button of the phone forms: once a code is sent it stays disabled and counts the
 * seconds down, then shows its own text again and can be tapped.
 */
public class CodeCountDownTextView extends AppCompatTextView {

    private static final long COUNT_DOWN_MILLIS = 60_000L;

    private CharSequence idleText;
    private CountDownTimer timer;

    public CodeCountDownTextView(Context context) {
        super(context);
    }

    public CodeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The label is saved only when no timer is running, so a restart mid-count cancels the old
     * timer but keeps the first label, not the count text.
     */
    public void startCountDown() {
        if (timer != null) {
            timer.cancel();
        } else {
            idleText = getText();
        }
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so 59,400 ms left shows 60 and 400 ms shows 1.
                setText(getContext().getString(R.string.code_count_down, (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                timer = null;
                setText(idleText);
                setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
            setText(idleText);
            setEnabled(true);
        }
    }
}
