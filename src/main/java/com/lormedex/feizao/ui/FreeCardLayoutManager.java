/*
 * Lays out a card stack for a RecyclerView. Every layout pass scraps the current views and re-adds
 * at most CardSetting.getShowCount items, each centred, with a scale and vertical offset that grow
 * with position. The CardSetting supplies the show count, the scale step and the offset step. The
 * ReItemTouchHelper is attached when the RecyclerView is attached, and the swiping itself is
 * handled there.
 */
package com.lormedex.feizao.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.CardSetting;
import com.lin.cardlib.utils.ReItemTouchHelper;

/**
 * Lays the items out as a stack of cards, the first on top, each following one smaller and lower,
 * and lets the touch helper swipe the top card away.
 */
public class FreeCardLayoutManager extends RecyclerView.LayoutManager {

    private final ReItemTouchHelper touchHelper;
    private final CardSetting setting;

    public FreeCardLayoutManager(ReItemTouchHelper touchHelper, CardSetting setting) {
        this.touchHelper = touchHelper;
        this.setting = setting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        touchHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // Only the first showCount items get views; with fewer items all are shown, and with none
        // the loop does not run.
        int count = Math.min(getItemCount(), setting.getShowCount());
        // The bottom card is added first so the top card is drawn last, over the others.
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // Each position shrinks by one scale step: with a step of 0.1, position 0 stays at 1.0
            // and position 2 gets 0.8.
            float scale = 1f - position * setting.getCardScale();
            view.setScaleX(scale);
            view.setScaleY(scale);
            // The offset grows linearly: with a distance of 20 px, position 2 sits 40 px lower
            // than the top card.
            view.setTranslationY(position * setting.getCardTranslateDistance());
        }
    }
}
