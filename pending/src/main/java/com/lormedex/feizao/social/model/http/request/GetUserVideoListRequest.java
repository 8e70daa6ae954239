package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 用户视频列表请求; entryType 1 is the user's own list.
 */
public class GetUserVideoListRequest extends BaseRequest {
    @SerializedName("page")
    public int page;
    @SerializedName("recorderUid")
    public String recorderUid;
    @SerializedName("entryType")
    public int entryType;
}
