/*
 * Same shape as VcodeRequest: one verification code sent as vcode.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VerifyCodeRequest extends BaseRequest {
    @SerializedName("vcode")
    public String verifyCode;
}
