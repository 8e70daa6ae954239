/*
 * Third-party account credentials: openId, an access token with its expiry and refresh token, plus
 * a scene string.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 功能描述：快速登录请求
 */
public class ThirdPartyLoginRequest extends BaseRequest {
    @SerializedName("openId")
    public String openId;

    /**
     * Serialized as lowercase unionid, unlike the camel-case field name.
     */
    @SerializedName("unionid")
    public String unionId;

    @SerializedName("accessToken")
    public String accessToken;

    /**
     * A string, not a number, so the value is sent as given.
     */
    @SerializedName("expiredIn")
    public String expiredIn;

    @SerializedName("refreshToken")
    public String refreshToken;

    @SerializedName("scene")
    public String scene;
}
