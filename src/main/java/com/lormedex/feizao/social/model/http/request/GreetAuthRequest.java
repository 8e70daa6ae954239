/*
 * Carries a single int flag; RecommendManager.sendGreeting maps true to 1 and false to 0.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 代发打招呼授权请求; auth 1 lets the server greet on the user's behalf.
 */
public class GreetAuthRequest extends BaseRequest {
    @SerializedName("auth")
    public int auth;
}
