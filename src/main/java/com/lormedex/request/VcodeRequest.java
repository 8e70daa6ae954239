/*
 * Carries one verification code, serialized under the key vcode.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class VcodeRequest extends BaseRequest {
    @SerializedName("vcode")
    public String verifyCode;
}
