/*
 * The one-argument constructor passes base_dialog to the two-argument one, so every instance goes
 * through Dialog's themed constructor.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.gj.basemodule.R;

/**
 * The app's dialogs: without title, on a transparent window (style base_dialog by default).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
