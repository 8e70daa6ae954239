/*
 * Builds a one-button message dialog by presetting the shared builder's positive button to the OK
 * string, so the built dialog closes on OK.
 */
package com.gj.basemodule.ui.dialog;

import android.content.Context;

import com.gj.basemodule.R;

/**
 * A message with an OK button.
 */
public class MessageDialog extends NormalDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public static class MessageDialogBuilder extends NormalDialog.ConfirmDialogBuilder {

        private final Context context;

        public MessageDialogBuilder(Context context) {
            super(context);
            this.context = context;
            setPositiveText(context.getString(R.string.base_ok));
        }

        /**
         * Returns MessageDialogBuilder so chaining can go on, but the inherited setters return
         * ConfirmDialogBuilder, so this call has to come before them in a chain.
         */
        public MessageDialogBuilder setMessage(int resId) {
            setMessage(context.getString(resId));
            return this;
        }
    }
}
