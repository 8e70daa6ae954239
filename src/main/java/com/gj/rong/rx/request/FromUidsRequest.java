/*
 * Request that extends BaseRequest with one string field, which Gson maps to the key "fromUids".
 */
package com.gj.rong.rx.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class FromUidsRequest extends BaseRequest {
    @SerializedName(value = "fromUids")
    public String fromUids;
}
