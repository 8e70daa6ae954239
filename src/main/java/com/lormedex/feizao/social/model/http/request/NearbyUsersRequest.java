/*
 * Holds one page query for nearby users. The SerializedName annotations send latitude and
 * longitude under the short keys lat and lng.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 附近的人请求; page starts at 0.
 */
public class NearbyUsersRequest extends BaseRequest {
    @SerializedName("page")
    public int page;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("lat")
    public double latitude;
    @SerializedName("lng")
    public double longitude;
}
