package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 删除视频请求
 */
public class DeleteVideoRequest extends BaseRequest {
    @SerializedName("videoId")
    public String videoId;
}
