/*
 * Request body carrying one string serialized by Gson under the key mid.
 */
package com.lormedex.feizao.sound.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MidBean extends BaseRequest {
    @SerializedName("mid")
    public String mid;
}
