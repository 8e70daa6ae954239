/*
 * Ignores the intent's contents and reads the login state from AppSettings, so the status reported
 * is whatever AppSettings holds when the broadcast arrives.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gj.basemodule.settings.AppSettings;

/**
 * Receives "login_status_change_action" and tells its listener the new status: 1 signed in,
 * 0 signed out (from AppSettings' logged).
 */
public class LoginStatusChangeReceiver extends BroadcastReceiver {

    public interface OnLoginStatusChangeListener {
        void onLoginStatusChanged(int type);
    }

    private OnLoginStatusChangeListener listener;

    /**
     * Replaces any earlier listener; only one listener is notified.
     */
    public void setOnLoginStatusChangeListener(OnLoginStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped.
        if (listener != null) {
            listener.onLoginStatusChanged(AppSettings.getInstance().logged ? 1 : 0);
        }
    }
}
