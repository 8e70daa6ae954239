// Stand-in for the Huawei ID sign-in result (see HuaweiId): a success only with the account a test set.
package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

public class SignInResult {

    private final SignInHuaweiId account;

    /** Without an account, not one of the codes the app resolves (2001, 2002, 2004, 2005). */
    private final Status status;

    public SignInResult(SignInHuaweiId account) {
        this.account = account;
        status = new Status(account != null ? 0 : -1);
    }

    public boolean isSuccess() {
        return account != null;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Always null here; the real result carries the intent that resolves a failed sign-in.
     */
    public Intent getData() {
        return null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return account;
    }
}
