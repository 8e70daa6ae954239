/*
 * Request that extends BaseRequest with one field, the target uid, mapped to the Gson key "toUid".
 */
package com.gj.rong.rx.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ToUidRequest extends BaseRequest {
    @SerializedName(value = "toUid")
    public String toUid;
}
