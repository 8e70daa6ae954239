/*
 * SMS code request: the target mobile number and a scene string sent alongside it.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class SmsCodeRequest extends BaseRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("scene")
    public String scene;
}
