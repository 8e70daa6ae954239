/*
 * Single-method callback that reports a chosen index as a plain int.
 */
package com.gj.basemodule.listener;

public interface IndexSelectListener {

    void onIndexSelected(int selectedIndex);
}
