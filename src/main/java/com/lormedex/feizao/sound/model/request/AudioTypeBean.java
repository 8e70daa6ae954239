/*
 * Request body that Gson serializes as two integers under the JSON keys audioId and type.
 */
package com.lormedex.feizao.sound.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class AudioTypeBean extends BaseRequest {
    @SerializedName("audioId")
    public int audioId;
    @SerializedName("type")
    public int type;
}
