// Stand-in for the JVerification (Jiguang one-tap login) SDK, which is not served here. It is a
// sign-in service: verification is never available, so callers fall back to their other logins,
// unless a test's own call (setLoginToken) gives the carrier a token for this phone.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    private static JVerifyUIConfig uiConfig;

    /** The token the carrier's check hands out for this phone's number, as a test set it. */
    private static String loginToken;

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    /** A test's own call: the carrier verifies this phone and answers with the token (null: no more). */
    public static void setLoginToken(String token) {
        loginToken = token;
    }

    /** Not signed in: the operator check passes only for a token a test set. */
    public static boolean checkVerifyEnable(Context context) {
        return loginToken != null;
    }

    /** Answers the pre-login with success (7000) when there is a token, else a failure code. */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        if (loginToken != null) {
            listener.onResult(7000, "prefetch mobile number success");
        } else {
            listener.onResult(7001, "verify service not available");
        }
    }

    /** Answers the auth with the token (6000) when there is one, else a failure code. */
    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        // No authorisation page appears and autoFinish is ignored. The SDK shows its page and
        // answers only after the user taps login.
        if (loginToken != null) {
            listener.onResult(6000, loginToken, "CM");
        } else {
            listener.onResult(6001, "verify service not available", null);
        }
    }
}
