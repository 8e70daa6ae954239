/*
 * Request that sends one private message to the user toUid, with text in message and an image file
 * in pic.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 发送私信消息请求
 */
public class SendPrivateMessage extends BaseRequest {

    @SerializedName("toUid")
    public String toUid;
    @PartName("pic")
    @ContentType(value = "image/*")
    public File pic;

    @SerializedName("type")
    public String type;
    @SerializedName("message")
    public String message;
}
