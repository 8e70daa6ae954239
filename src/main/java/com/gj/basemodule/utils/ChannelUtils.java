/*
 * Reads the distribution channel from the manifest meta-data. DEFAULT_CHANNEL is used when the key
 * is absent or the lookup fails.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {

    public static final String DEFAULT_CHANNEL = "official";

    /** the channel from the manifest's meta-data "UMENG_CHANNEL", else the default */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf keeps a channel written as a number usable, since manifest
                // meta-data can store such a value as an integer rather than text.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            // no channel given
        }
        return DEFAULT_CHANNEL;
    }
}
