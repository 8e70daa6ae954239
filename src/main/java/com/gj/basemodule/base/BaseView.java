/*
 * Supplies defaults for MVP views: setPresenter ignores the presenter, and getLifecycleOwner
 * returns null when the view is not a LifecycleOwner.
 */
package com.gj.basemodule.base;

import androidx.lifecycle.LifecycleOwner;

/**
 * The view side of an MVP contract.
 */
public interface BaseView<T> {

    default void setPresenter(T presenter) {
    }

    /** the lifecycle the presenter's subscriptions end with: the view itself when it has one */
    default LifecycleOwner getLifecycleOwner() {
        return this instanceof LifecycleOwner ? (LifecycleOwner) this : null;
    }
}
