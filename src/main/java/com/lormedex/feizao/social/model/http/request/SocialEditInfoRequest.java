package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 编辑个人资料请求
 */
public class SocialEditInfoRequest extends BaseRequest {
    @SerializedName("sex")
    public String sex;
    @SerializedName("birthday")
    public String birthday;
    /**
     * The part name is "head_pic", not the field name. The server sees only the annotation value.
     */
    @PartName("head_pic")
    @ContentType(value = "image/*")
    public File headPic;
}
