/*
 * Pairs a verification code, sent under the key vcode, with a password.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VcodePasswordRequest extends BaseRequest {
    @SerializedName("vcode")
    public String verifyCode;
    @SerializedName("password")
    public String password;
}
