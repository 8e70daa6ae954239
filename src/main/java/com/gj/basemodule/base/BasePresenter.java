package com.gj.basemodule.base;

/**
 * The presenter side of an MVP contract.
 */
public interface BasePresenter<V> {

    /** starts the presenter's work; nothing by default */
    default void start() {
    }
}
