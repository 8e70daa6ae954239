// Stand-in for the JVerification (Jiguang one-tap login) SDK, which is not served here. It is a
// sign-in service: verification is never available, so callers fall back to their other logins.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    private static JVerifyUIConfig uiConfig;

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /** Not signed in: the operator check never passes. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    /** Answers the pre-login with a failure code (7000 would mean success). */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(7001, "verify service not available");
    }

    /** Answers the auth with a failure code (6000 would carry a token). */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        listener.onResult(6001, "verify service not available", null);
    }
}
