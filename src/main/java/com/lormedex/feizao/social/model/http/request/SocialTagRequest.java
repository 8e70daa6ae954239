/*
 * Selects a tag list by type. page and pageSize are boxed Integer so they can stay null, and
 * RecommendManager.fetchTags relies on that.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 标签请求; type 1 is the interest tags, 2 the personality tags. page and pageSize are
 * left out when clearing.
 */
public class SocialTagRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
    @SerializedName("page")
    public Integer page;
    @SerializedName("pageSize")
    public Integer pageSize;
}
