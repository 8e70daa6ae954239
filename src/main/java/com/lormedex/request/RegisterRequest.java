/*
 * Account registration fields; sex is a primitive int, so it is sent as 0 when unset.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class RegisterRequest extends BaseRequest {
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("password")
    public String password;

    @SerializedName("sex")
    public int sex;

    @SerializedName("referrer")
    public String referrer;
}
