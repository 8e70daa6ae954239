package com.gj.basemodule.listener;

/**
 * Marks a presenter that locates the user.
 */
public interface OnLocationListener {
}
