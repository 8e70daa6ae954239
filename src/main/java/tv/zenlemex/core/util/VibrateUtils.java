/*
 * Vibrates the device through the system Vibrator service, either once for a duration or following
 * an on/off pattern.
 */
package tv.zenlemex.core.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 振动工具类
 */
public class VibrateUtils {

    /**
     * 需要震动权限
     */
    public static void vibrate2(Activity activity, long millisecond) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(millisecond);
    }

    /**
     * 需要震动权限
     */
    public static void vibratePattern(Activity activity, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // Repeat index 1 loops from pattern[1], skipping the initial delay in pattern[0]; -1 plays
        // the pattern once.
        vibrator.vibrate(pattern, repeat ? 1 : -1);
    }
}
