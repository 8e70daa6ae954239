/*
 * An AppCompatTextView subclass with only the two standard constructors and no drawing of its own,
 * so it renders as a plain text view.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The gift combo count text; drawn as a plain text view (its shadow and gradient are art).
 */
public class ShadowGradientTextView extends AppCompatTextView {

    public ShadowGradientTextView(Context context) {
        super(context);
    }

    public ShadowGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
