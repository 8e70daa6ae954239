/*
 * Holds one room from the watch history as parsed from the server. Every field has only a getter
 * except attention, which setAttention can change in place.
 */
package com.lormedex.feizao.social.model;

/**
 * A room in the user's watch history (/user/watchHistory); watchTime is in seconds.
 */
public class WatchHistoryRoomBean {

    private String rid;
    private int roomType;
    private String mid;
    private String mHeadPic;
    private String mNickname;
    private String mLevel;
    private String announcement;
    private boolean verified;
    private boolean isPlaying;
    private boolean attention;
    /**
     * The value is in seconds, as the class comment says, so it must be multiplied by 1000 before
     * any use as milliseconds.
     */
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

    public String getAnnouncement() {
        return announcement;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * The getter for isPlaying, named by putting another "is" in front of the field name.
     */
    public boolean isIsPlaying() {
        return isPlaying;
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
