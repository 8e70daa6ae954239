package com.gj.basemodule.listener;

/**
 * Marks a presenter that loads pages.
 */
public interface OnLoadListener {
}
