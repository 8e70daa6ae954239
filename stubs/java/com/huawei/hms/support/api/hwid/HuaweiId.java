// Stand-in for the Huawei ID sign-in API (see com.huawei.hms.api.HuaweiApiClient): signing in
// answers "not signed in", unless a test's own call (setSignedInAccount) put an account here.
package com.huawei.hms.support.api.hwid;

import android.app.Activity;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiId {

    public static final Object SIGN_IN_API = new Object();

    public static final HuaweiIdApi HuaweiIdApi = new HuaweiIdApi();

    /** A test's own call: the Huawei account signed in on this phone (null: none). */
    public static void setSignedInAccount(SignInHuaweiId account) {
        HuaweiIdApi.account = account;
    }

    public static class HuaweiIdApi {
        public SignInHuaweiId account;

        public PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
            return new PendingResult<>(new SignInResult(account));
        }
    }
}
