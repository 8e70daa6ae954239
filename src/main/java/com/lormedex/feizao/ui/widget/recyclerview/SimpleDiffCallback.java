/*
 * Implements the position-based DiffUtil.Callback by looking up both items and comparing them only
 * when their classes match exactly, then hands them to the object-based overloads. Identity is
 * left to subclasses, and contents default to equals.
 */
package com.lormedex.feizao.ui.widget.recyclerview;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diffs two item lists by the items themselves: subclasses say which items of one kind are the
 * same one.
 */
public abstract class SimpleDiffCallback extends DiffUtil.Callback {

    private final List<?> oldItems;
    private final List<?> newItems;

    public SimpleDiffCallback(List<?> oldItems, List<?> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // items of different kinds are never the same one; subclasses compare items of one kind
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);
        // Items must not be null, since both are asked for their class; a subclass of the item
        // type counts as a different kind.
        return oldItem.getClass() == newItem.getClass() && areItemsTheSame(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);
        return oldItem.getClass() == newItem.getClass() && areContentsTheSame(oldItem, newItem);
    }

    public abstract boolean areItemsTheSame(Object oldItem, Object newItem);

    /**
     * Override when equals does not reflect what a row shows.
     */
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return oldItem.equals(newItem);
    }
}
