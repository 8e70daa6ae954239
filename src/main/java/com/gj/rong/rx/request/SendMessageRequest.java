/*
 * Message-send request: recipient uid, type and message text under their Gson keys, plus an
 * optional picture file.
 */
package com.gj.rong.rx.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

public class SendMessageRequest extends BaseRequest {
    @SerializedName(value = "toUid")
    public String toUid;
    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "message")
    public String message;
    @ContentType(value = "image/*")
    @PartName(value = "pic")
    public File pic;
}
