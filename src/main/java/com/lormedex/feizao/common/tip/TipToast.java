/*
 * Posts the toast to the main thread with AndroidUtils.getContext(), so callers need no Context of
 * their own.
 */
package com.lormedex.feizao.common.tip;

import android.widget.Toast;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * A short toast of formatted text, shown on the main thread from any thread.
 */
public class TipToast {

    public static void show(CharSequence text) {
        AndroidUtils.postOnMainThread(() -> Toast.makeText(AndroidUtils.getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
