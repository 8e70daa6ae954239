/*
 * Carries a single login token, sent under the key loginToken.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class TokenLoginRequest extends BaseRequest {
    @SerializedName("loginToken")
    public String loginToken;
}
