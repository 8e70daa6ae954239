/*
 * Adds no behaviour to the platform AlertDialog.Builder; its one constructor passes the context
 * through.
 */
package com.lormedex.feizao.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's confirm dialogs: title or message with positive and negative buttons.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
