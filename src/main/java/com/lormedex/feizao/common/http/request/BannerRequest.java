/*
 * Sends the banner position under the fixed key "type". As an int, it is never null.
 */
package com.lormedex.feizao.common.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for the banners of one position.
 */
public class BannerRequest extends BaseRequest {
    @SerializedName("type")
    public int type;
}
