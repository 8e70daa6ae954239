/*
 * Device identifiers for a request, each serialized under its own key: udid, imei, mac and
 * deviceId.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class DeviceInfoRequest extends BaseRequest {

    @SerializedName("udid")
    public String udid;

    @SerializedName("imei")
    public String imei;

    @SerializedName("mac")
    public String mac;

    @SerializedName("deviceId")
    public String deviceId;
}
