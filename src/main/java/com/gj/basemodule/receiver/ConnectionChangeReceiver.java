/*
 * Turns each connectivity broadcast into exactly one listener call, chosen from the active
 * network: none or not connected, wifi, or any other type.
 */
package com.gj.basemodule.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * On a connectivity change, tells its listener whether wifi, mobile data or nothing is connected.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void wifiConnected();

        void noConnected();

        void gprsConnected();
    }

    private NetworkChangeListener listener;

    public void setOnNetworkChangeListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a listener, the broadcast is ignored and the connectivity service is not
        // queried.
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing active network and one present but not connected both report noConnected.
        if (info == null || !info.isConnected()) {
            listener.noConnected();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            listener.wifiConnected();
        } else {
            listener.gprsConnected();
        }
    }
}
