package com.gj.basemodule.utils;

import tv.zenlemex.core.log.LogUtils;

/**
 * Logs the app's events through the logger.
 */
public class EventLogUtils {

    public static void log(String tag, String msg) {
        LogUtils.log(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }
}
