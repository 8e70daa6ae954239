/*
 * Carries only the new password, sent under the key newPassword.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ResetPasswordRequest extends BaseRequest {
    @SerializedName("newPassword")
    public String newPassword;
}
