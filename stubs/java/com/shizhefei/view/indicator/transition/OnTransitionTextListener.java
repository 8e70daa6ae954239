// Small working replacement for ViewPagerIndicator's OnTransitionTextListener
// (com.shizhefei.view.indicator.transition, not served here): gives a TextView tab the selected or
// unselected colour and text size (sp).
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;
    private boolean sizeSet;
    private boolean colorSet;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        colorSet = true;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        sizeSet = true;
        return this;
    }

    /**
     * Switches colour and size outright on the selected flag, unlike the library's listener, which
     * blends them by how far the tab is selected.
     */
    @Override
    public void onTransition(View view, boolean selected) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (colorSet) {
            textView.setTextColor(selected ? selectColor : unSelectColor);
        }
        if (sizeSet) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : unSelectSize);
        }
    }
}
