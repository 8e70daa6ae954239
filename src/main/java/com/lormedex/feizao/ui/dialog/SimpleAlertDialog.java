/*
 * Keeps the context and message for create.
 */
package com.lormedex.feizao.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that only tells something, closed with its one button; shown once created (its
 * callers only set how it closes).
 */
public class SimpleAlertDialog {

    private final Context context;
    private final String message;

    public SimpleAlertDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    /**
     * Builds and shows in one call, so the returned dialog is already on screen. The OK button has
     * no listener, so a tap only dismisses it, and each call shows a new dialog.
     */
    public Dialog create() {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
