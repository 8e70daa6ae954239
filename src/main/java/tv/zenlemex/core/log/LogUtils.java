/*
 * log is an alias of info. Every short form passes always = false to the three-argument forms,
 * which test one static flag that only init sets and nothing clears, and pass msg through
 * String.valueOf so a null message is written as "null".
 */
package tv.zenlemex.core.log;

import android.util.Log;

/**
 * The app's log. Messages are written once init has run; a message passed with always = true is
 * written in any case.
 */
public class LogUtils {

    private static boolean enabled;

    public static void init() {
        enabled = true;
    }

    public static void log(String tag, String msg) {
        info(tag, msg, false);
    }

    public static void log(String tag, String msg, boolean always) {
        info(tag, msg, always);
    }

    public static void info(String tag, String msg) {
        info(tag, msg, false);
    }

    public static void info(String tag, String msg, boolean always) {
        if (enabled || always) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, false);
    }

    public static void debug(String tag, String msg, boolean always) {
        if (enabled || always) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
