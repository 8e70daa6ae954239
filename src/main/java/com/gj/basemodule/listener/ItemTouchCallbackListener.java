/*
 * Drives RecyclerView drag reordering for ItemTouchHelper. It picks the allowed drag directions
 * from the layout manager, forwards each move and swipe as adapter positions to an
 * ItemMoveListener, and styles the row under the gesture. When a drag or swipe starts,
 * onSelectedChanged saves the row's background once and paints it light gray. clearView then
 * restores that background and full alpha, resets the saved state and notifies an optional
 * ClearViewListener. The saved background is one pair of fields, so only one gesture at a time is
 * tracked.
 */
package com.gj.basemodule.listener;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于 Recyclerview 列表拖动的事件监听
 */
public class ItemTouchCallbackListener extends ItemTouchHelper.Callback {

    /**
     * Receives positions from onMove and onSwiped; if it is null, gestures still run but nothing
     * is reported.
     */
    private ItemMoveListener moveListener;
    /**
     * Optional; called last in clearView, after the row's alpha and background are restored.
     */
    private ClearViewListener clearViewListener;

    // 拖动条目原来的背景
    private Drawable originalBackground = null;
    // 拖动条目原来的背景色
    private int originalColor = -1;

    public ItemTouchCallbackListener(ItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // 当前LayoutManager布局方式是否为 GridLayoutManager
        final boolean isGird = recyclerView.getLayoutManager() instanceof GridLayoutManager;
        int dragFlags = 0;
        int swipeFlags = 0;
        // Swipe flags stay 0 for both layouts, and only the drag directions differ. A grid gets
        // all four directions so items can cross columns, while a list gets up and down only.
        if (isGird) {
            // GridLayoutManager 布局方式时，可以上下左右拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            // LinearLayoutManager 布局方式时，仅可以上下拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags,swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag starts only when other code calls
        // ItemTouchHelper.startDrag on a holder.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder from,
                          RecyclerView.ViewHolder target) {
        // 拖动到数据改变
        int fromPosition = from.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();

        // Returning true tells ItemTouchHelper the move took place, so the listener has to reorder
        // its own data and notify the adapter. For example, dragging row 2 over row 5 reports
        // onMove(2, 5).
        if (moveListener != null) {
            moveListener.onMove(fromPosition, targetPosition);
        }

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 滑动事件回调
        int position = viewHolder.getAdapterPosition();
        if (moveListener != null) {
            moveListener.onSwiped(position);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // During a swipe the row is drawn here instead of by super: it follows the finger through
        // translationX and fades. For example, dX = -270 on a 540 px row gives alpha 1 - 270/540 =
        // 0.5.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
        {
            // 该值随着滑动的进行逐渐递减，当滑动距离等于条目宽度时变为0
            float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // 更改条目的透明度
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 不是闲置状态，即拖动或滑动中
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
        {
            // 记录拖动条目原来的背景
            if (originalBackground == null && originalColor == -1) {
                // The background is saved once per drag and is reset in clearView, so each row gets
                // its own background back.
                Drawable background = viewHolder.itemView.getBackground();
                // A row without a background is recorded as Color.TRANSPARENT (0), which differs
                // from the -1 unset marker, so clearView restores it as a color rather than a
                // drawable.
                if (background == null) {
                    originalColor = Color.TRANSPARENT;
                } else {
                    originalBackground = background;
                }
            }
            // 设置拖动中的背景色
            viewHolder.itemView.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // 恢复透明度
        viewHolder.itemView.setAlpha(1.0f);

        // 恢复拖动前的背景
        if (originalBackground != null) {
            viewHolder.itemView.setBackgroundDrawable(originalBackground);
        }

        // Each gesture sets at most one of the two saved values, so at most one of these branches
        // restores the row.
        if (originalColor != -1) {
            viewHolder.itemView.setBackgroundColor(originalColor);
        }
        // Resetting both markers lets the next gesture record the background of whichever row it
        // picks up.
        originalBackground = null;
        originalColor = -1;

        if (clearViewListener != null) {
            clearViewListener.onClearView();
        }
    }

    /**
     * 设置拖动事件监听器
     * @param moveListener
     */
    public void setMoveListener(ItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * 清空拖动条目后的回调监听
     * @param clearViewListener
     */
    public void setClearViewListener(ClearViewListener clearViewListener) {
        this.clearViewListener = clearViewListener;
    }

    /**
     * 拖动中事件回调监听
     */
    public interface ItemMoveListener {
        void onMove(int from, int target);
        void onSwiped(int position);
    }

    /**
     * 清空拖动条目后的回调监听
     */
    public interface ClearViewListener {
        void onClearView();
    }
}
