/*
 * Reports the HTTP user agent and the screen width in pixels.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.os.Build;

public class ScreenUtils2 {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // When the system http.agent property is not set, a Dalvik-style string is built from the
        // release and the model.
        return agent != null ? agent : "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
