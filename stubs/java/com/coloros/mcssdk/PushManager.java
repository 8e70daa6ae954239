// Stand-in for the OPPO (ColorOS) push SDK, which is not served here: system push is never
// supported on this machine.
package com.coloros.mcssdk;

import android.content.Context;

public class PushManager {

    public static boolean isSupportPush(Context context) {
        return false;
    }
}
