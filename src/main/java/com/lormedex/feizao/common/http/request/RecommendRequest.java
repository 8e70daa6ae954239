/*
 * Sends RecommendRepository's RECOMMEND_ACTIVITY or RECOMMEND_OFFICIAL value under the fixed key
 * "type".
 */
package com.lormedex.feizao.common.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for one kind of room recommendation (activity or official).
 */
public class RecommendRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
}
