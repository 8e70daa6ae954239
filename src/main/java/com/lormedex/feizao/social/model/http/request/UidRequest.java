/*
 * Carries one user id under the key uid, used for example by the private chat check.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 只带用户ID的请求
 */
public class UidRequest extends BaseRequest {
    @SerializedName("uid")
    public String uid;
}
