/*
 * Draws a bar split between two sides by two counts. The constructor inflates a layout into this
 * LinearLayout and keeps its left and right child views. setProgress turns the counts into a left
 * share, which becomes the left child's layout weight, and the rest goes to the right child.
 */
package com.lormedex.social.pk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lormedex.social.R;

public class SocialPKProgressBar extends LinearLayout {

    private View leftBar;
    private View rightBar;

    public SocialPKProgressBar(Context context) {
        this(context, null);
    }

    public SocialPKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.social_pk_progress_bar, this, true);
        leftBar = findViewById(R.id.pb_left);
        rightBar = findViewById(R.id.pb_right);
    }

    /**
     * 刷新进度条
     */

    public void setProgress(long sharkCount, long houseCount) {
        // With both counts zero the bar splits evenly at 0.5 instead of computing 0/0. Otherwise
        // the 1.0f forces float division: counts 3 and 1 give 3 / 4 = 0.75 on the left.
        if (sharkCount == 0 && houseCount == 0) {
            setProgress(0.5f);
        } else {
            setProgress(sharkCount * 1.0f / (sharkCount + houseCount));
        }
    }

    /**
     * The ratio is used as given, and the two weights add up to 1. For example, 0.75 gives weights
     * 0.75 and 0.25.
     */
    public void setProgress(float ratio) {
        setLeftWeight(ratio);
        setRightWeight(1 - ratio);
    }

    private void setLeftWeight(float ratio) {
        LayoutParams layoutParams = (LayoutParams) leftBar.getLayoutParams();
        layoutParams.weight = ratio;
        // The changed weight is only applied once the params are set back on the view.
        leftBar.setLayoutParams(layoutParams);
    }

    private void setRightWeight(float ratio) {
        LayoutParams layoutParams = (LayoutParams) rightBar.getLayoutParams();
        layoutParams.weight = ratio;
        rightBar.setLayoutParams(layoutParams);
    }
}
