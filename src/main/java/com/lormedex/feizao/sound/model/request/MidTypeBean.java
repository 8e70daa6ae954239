/*
 * Request body that Gson serializes as a string mid and an integer type.
 */
package com.lormedex.feizao.sound.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class MidTypeBean extends BaseRequest {
    @SerializedName("mid")
    public String mid;
    @SerializedName("type")
    public int type;
}
