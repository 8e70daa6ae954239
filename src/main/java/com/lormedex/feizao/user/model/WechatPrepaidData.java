/*
 * package is a Java keyword, so the field is named packageValue, and SerializedName maps the JSON
 * key onto it. getPackage exposes it again under the keyword's name, and timestamp stays a String.
 */
package com.lormedex.feizao.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * Prepay data for the WeChat SDK ("package" is its JSON and field name).
 */
public class WechatPrepaidData {

    public String appId;
    public String partnerId;
    public String prepayId;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    /**
     * Read from Kotlin as data.`package`.
     */
    public String getPackage() {
        return packageValue;
    }
}
