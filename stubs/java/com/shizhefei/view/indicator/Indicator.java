// Small working replacement for ViewPagerIndicator's Indicator (com.shizhefei.view.indicator, not
// served here): only the members the app calls.
package com.shizhefei.view.indicator;

import android.view.View;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    /**
     * Builds one tab view per page and marks the current one.
     */
    void setTabs(int count, TabViewFactory factory);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface TabViewFactory {
        View getView(int position);
    }

    interface OnItemSelectedListener {
        void onItemSelected(int select);
    }

    /**
     * Styles a tab view as selected or not.
     */
    interface OnTransitionListener {
        void onTransition(View view, boolean selected);
    }
}
