/*
 * One row of a ranking list as parsed by Gson. Each SerializedName equals its field's own name, so
 * a field can be renamed without breaking the JSON mapping. There is no logic.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

public class LiveRoomRankBean {

    @SerializedName("cost")
    public int cost;
    @SerializedName("fansMedal")
    public String fansMedal;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("income")
    public int income;
    /**
     * 该字段只有在观众贡献榜对应weekRank接口中才有，对应等级图标
     */
    @SerializedName("level")
    public String level;
    @SerializedName("mid")
    public String mid;
    @SerializedName("moderatorLevel")
    public int moderatorLevel;
    @SerializedName("nickname")
    public String nickname;
    /**
     * uid is an int here, unlike the String uids in the other beans.
     */
    @SerializedName("uid")
    public int uid;
    @SerializedName("verified")
    public boolean verified;
    @SerializedName("verifyInfo")
    public String verifyInfo;
}
