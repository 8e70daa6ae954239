/*
 * Paired no-argument callbacks marking the start and the end of a scroll.
 */
package com.gj.basemodule.listener;

public interface ScrollStateListener {

    void onScrollStart();

    void onScrollEnd();
}
