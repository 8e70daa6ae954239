// Stand-in for the TongDun device fingerprint SDK, which is not served here: init records nothing.
package cn.tongdun.android.shell;

import android.content.Context;

public class FMAgent {

    public static final String ENV_PRODUCTION = "production";

    public static void init(Context context, String env) {
    }
}
