/*
 * Tells whether the user may start a live broadcast. canLive holds one of the code constants and
 * defaults to OK when the JSON omits it, while reason, rid and url carry the accompanying data.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

public class LiveState {
    /**
     * 1 允许
     */
    public static final int OK = 1;
    /**
     * 2 不允许
     */
    public static final int NOT_OK_2 = 2;
    /**
     * 3 不允许
     */
    public static final int NOT_OK = 3;

    /**
     * 5 未认证
     */
    public static final int NOT_VERIFY = 5;

    @SerializedName("canLive")
    public int canLive = OK;
    @SerializedName("reason")
    public String reason;
    @SerializedName("rid")
    public String rid;
    /**
     * 申请认证权重，没达到权重时的跳转页面
     */
    @SerializedName("url")
    public String url;
}
