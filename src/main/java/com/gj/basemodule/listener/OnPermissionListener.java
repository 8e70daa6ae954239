package com.gj.basemodule.listener;

/**
 * Marks a presenter that asks for permissions.
 */
public interface OnPermissionListener {
}
