/*
 * Declares a single no-argument callback, onDismiss, for implementers to supply.
 */
package com.gj.basemodule.listener;

/**
 * 关闭弹窗监听器
 */
public interface DismissListener {
    void onDismiss();
}
