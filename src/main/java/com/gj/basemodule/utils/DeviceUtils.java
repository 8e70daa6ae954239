package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.NetworkUtils;

public class DeviceUtils {

    /** true when a network is connected */
    public static boolean isNetworkReady() {
        return NetworkUtils.isNetworkAvailable(AndroidUtils.getContext());
    }

    /** true when every one of the permissions is granted */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
