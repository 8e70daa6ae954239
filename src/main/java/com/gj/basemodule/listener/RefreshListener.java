/*
 * Declares one no-argument callback, onRefresh2, for implementers to supply.
 */
package com.gj.basemodule.listener;

public interface RefreshListener {
    void onRefresh2();
}
