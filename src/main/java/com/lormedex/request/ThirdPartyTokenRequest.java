/*
 * Sends a third-party uid with its access token; the expiry expiredIn is a string rather than a
 * number.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 请求第三方登录的token
 */

public class ThirdPartyTokenRequest extends BaseRequest {

    @SerializedName("uid")
    public String uid;

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("expiredIn")
    public String expiredIn;
}
