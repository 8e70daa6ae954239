// Stand-in for the Huawei ID sign-in API (see com.huawei.hms.api.HuaweiApiClient): signing in
// always answers "not signed in".
package com.huawei.hms.support.api.hwid;

import android.app.Activity;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiId {

    public static final Object SIGN_IN_API = new Object();

    public static final HuaweiIdApi HuaweiIdApi = new HuaweiIdApi();

    public static class HuaweiIdApi {
        public PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
            return new PendingResult<>(new SignInResult());
        }
    }
}
