/*
 * Profile update fields: plain named values, plus headPic, which the network annotations mark as
 * an image part named headPic.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

public class UserInfoRequest extends BaseRequest {


    @SerializedName("nickname")
    public String nickname;
    @SerializedName("desc")
    public String desc;

    /**
     * Boxed Integer, so it can stay null, and Gson skips null fields by default, unlike the
     * primitive int in RegisterRequest.
     */
    @SerializedName("sex")
    public Integer sex;

    @SerializedName("birthday")
    public String birthday;

    @ContentType(value = "image/*")
    @PartName(value = "headPic")
    public File headPic;

    @SerializedName("scene")
    public String scene;

    /**
     * Sent under the snake-case key invite_code.
     */
    @SerializedName("invite_code")
    public String inviteCode;
}
