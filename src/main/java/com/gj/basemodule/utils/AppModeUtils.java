package com.gj.basemodule.utils;

import android.content.pm.ApplicationInfo;

import tv.zenlemex.core.util.AndroidUtils;

public class AppModeUtils {

    /** true for a debuggable build */
    public static boolean isDebugMode() {
        return AndroidUtils.getContext() != null
                && (AndroidUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
