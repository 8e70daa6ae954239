/*
 * Public Gson-mapped fields. Every value is a String, so distance and age arrive as text, and
 * flags such as isPlaying must be compared as text, e.g. "1".equals(isPlaying). SerializedName
 * keeps the JSON keys fixed.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user of /social/getUsersByLocation. sex is "1" or "2"; isPlaying is "1" while the user is
 * live in room rid.
 */
public class NearbyUser {
    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("distance")
    public String distance;
    @SerializedName("sex")
    public String sex;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("signature")
    public String signature;
    @SerializedName("isPlaying")
    public String isPlaying;
    @SerializedName("age")
    public String age;
    @SerializedName("rid")
    public String rid;
    @SerializedName("videoPlayUrl")
    public String videoPlayUrl;
}
