// Stand-in for the Huawei ID sign-in result (see HuaweiId): never a success, no account.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

public class SignInResult {

    /** Not one of the codes the app resolves (2001, 2002, 2004, 2005). */
    private final Status status = new Status(-1);

    public boolean isSuccess() {
        return false;
    }

    public Status getStatus() {
        return status;
    }

    public Intent getData() {
        return null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return null;
    }
}
