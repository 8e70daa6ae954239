// Replacement for MobTech's framework utilities (not served here): the screen width in pixels.
package m.framework.utils;

import android.content.Context;

public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
