/*
 * System message text plus a jump type and URL, each bound to the same-named JSON key.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

public class OnSysMessageBean {
    /**
     * 跳转类型
     */
    @SerializedName("jumpType")
    public int jumpType;
    @SerializedName("jumpUrl")
    public String jumpUrl;
    @SerializedName("msg")
    public String msg;
}
