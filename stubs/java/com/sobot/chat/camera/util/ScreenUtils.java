// Stand-in for the Sobot customer service SDK (not served here); the members the app calls. Its
// screen helper measures the display.
package com.sobot.chat.camera.util;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
