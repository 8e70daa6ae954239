/*
 * Two string fields, verify and tdDeviceInfo, serialized under the same names as the fields.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 功能描述：登录/注册获取风控信息参数
 */
public class RiskVerifyRequest extends BaseRequest {

    @SerializedName("verify")
    public String verify;

    @SerializedName("tdDeviceInfo")
    public String tdDeviceInfo;


}
