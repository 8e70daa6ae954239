/*
 * Multipart upload request: uid, deviceId, type and content travel as named fields, and file is
 * sent as the part named file with content type text/plain.
 */
package com.gj.basemodule.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.request.MultipartRequest;

public class UploadRequest extends MultipartRequest {

    @SerializedName("uid")
    public String uid;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("type")
    public int type;
    @SerializedName("content")
    public String content;

    @ContentType(value = "text/plain")
    @PartName(value = "file")
    public File file;
}
