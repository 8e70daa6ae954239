/*
 * Gson-mapped event record. The constructor sets the time, the event id and an Info payload, while
 * the app version, platform, package id and channel come from field initializers when the object
 * is created. The short serialized names (v, plat, t, e, c and the others) are the keys a JSON
 * encoding carries, and Info groups optional string details under key c.
 */
package com.gj.basemodule.model;

import com.gj.basemodule.common.Constants;
import com.gj.basemodule.utils.AppUtils2;
import com.gj.basemodule.utils.ChannelUtils;
import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.util.AndroidUtils;

public class UserAction {
    /**
     *性能
     */
    public static final String PFM = "pfm";
    /**
     * 统计
     */
    public static final String STAT = "stat";


    @SerializedName("mid")
    public String mid;
    @SerializedName("type")
    public String type;

    /**
     * Field initializers run before the constructor body, so AppUtils2 and
     * AndroidUtils.getContext() are called on every construction and must be usable at that
     * moment.
     */
    @SerializedName("v")
    private String version = AppUtils2.getVersionName();
    @SerializedName("plat")
    private String platform = "android";
    @SerializedName("packageId")
    private String packageId = Constants.PACKAGE_ID;
    @SerializedName("channel")
    private String channel = ChannelUtils.getChannel(AndroidUtils.getContext());
    @SerializedName("t")
    private long time;
    @SerializedName("e")
    private String eventId;
    @SerializedName("c")
    private Info info;

    public UserAction(long time, String eventId, Info info) {
        this.time = time;
        this.eventId = eventId;
        this.info = info;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Replaces the channel captured at construction; the value serialized is whichever was set
     * last.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public static class Info {

        @SerializedName("cmd")
        public String cmd;
        @SerializedName("time")
        public String time;
        @SerializedName("httpCode")
        public String httpCode;
        @SerializedName("url")
        public String url;
        @SerializedName("uid")
        public String uid;
        @SerializedName("targetUid")
        public String targetUid;
        @SerializedName("roomId")
        public String roomId;
        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("cpu")
        public String cpu;
        @SerializedName("mem")
        public String memory;
        @SerializedName("mid")
        public String mid;
        @SerializedName("rid")
        public String rid;
        @SerializedName("tabId")
        public String tabId;
    }
}
