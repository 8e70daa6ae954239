package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * One room of /user/watchHistory; watchTime is in seconds.
 */
public class WatchHistoryRoomBean {
    @SerializedName("rid")
    private String rid;
    @SerializedName("roomType")
    private int roomType;
    @SerializedName("mid")
    private String mid;
    @SerializedName("headPic")
    private String mHeadPic;
    @SerializedName("nickname")
    private String mNickname;
    @SerializedName("level")
    private String mLevel;
    @SerializedName("verified")
    private boolean verified;
    @SerializedName("isPlaying")
    private boolean isPlaying;
    @SerializedName("announcement")
    private String announcement;
    @SerializedName("isAttention")
    private boolean attention;
    @SerializedName("watchTime")
    private long watchTime;

    public String getRid() {
        return rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getMid() {
        return mid;
    }

    public String getMHeadPic() {
        return mHeadPic;
    }

    public String getMNickname() {
        return mNickname;
    }

    public String getMLevel() {
        return mLevel;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isIsPlaying() {
        return isPlaying;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public long getWatchTime() {
        return watchTime;
    }
}
