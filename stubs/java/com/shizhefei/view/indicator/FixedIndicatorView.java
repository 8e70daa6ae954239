// Small working replacement for ViewPagerIndicator's FixedIndicatorView (com.shizhefei.view.indicator,
// not served here): a row of equally wide tabs; a tap selects a tab, the selected tab is styled by
// the transition listener and underlined by the scroll bar's colour.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private ScrollBar scrollBar;
    private OnTransitionListener transitionListener;
    private OnItemSelectedListener itemSelectedListener;
    private int current;
    private final Paint barPaint = new Paint();

    public FixedIndicatorView(Context context) {
        super(context);
        init();
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        updateTabs();
    }

    @Override
    public void setTabs(int count, TabViewFactory factory) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tab = factory.getView(i);
            tab.setOnClickListener(v -> {
                setCurrentItem(position);
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    @Override
    public void setCurrentItem(int item) {
        current = item;
        updateTabs();
    }

    public int getCurrentItem() {
        return current;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == current);
            if (transitionListener != null) {
                transitionListener.onTransition(child, i == current);
            }
        }
        invalidate();
    }

    /**
     * The bar is drawn under the selected tab only, so it jumps on a tab change; the library's
     * indicator slides it along with the page scroll.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollBar == null || current >= getChildCount()) {
            return;
        }
        View tab = getChildAt(current);
        int width = Math.min(scrollBar.getWidth(tab.getWidth()), tab.getWidth());
        int left = tab.getLeft() + (tab.getWidth() - width) / 2;
        barPaint.setColor(scrollBar.getColor());
        canvas.drawRect(left, getHeight() - scrollBar.getHeight(), left + width, getHeight(), barPaint);
    }
}
