/*
 * Parameters for uploading a profile picture: headPic is marked as an image-typed part named
 * headPic, and scene is a plain named field.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

public class AvatarUploadRequest extends BaseRequest {

    @ContentType(value = "image/*")
    @PartName(value = "headPic")
    public File headPic;

    @SerializedName("scene")
    public String scene;
}
