/*
 * Gson model for a notice list response: the sending user, the list of notice items and a count.
 * Each item carries text, ids, times and an extra block with a format type, url and jump key. All
 * fields are public and filled straight from matching JSON keys.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageList {

    @SerializedName("userInfo")
    public NoticeUser userInfo;
    /**
     * Left null by Gson when the JSON has no "list" key, so callers must check before iterating.
     */
    @SerializedName("list")
    public List<NoticeItem> list;

    /**
     * Read from the JSON on its own and not worked out from the list's size.
     */
    @SerializedName("count")
    public int count;

    /**
     * A single notice entry. addTime and expireTime are plain longs read as-is, with no unit
     * conversion here.
     */
    public static class NoticeItem {
        @SerializedName("content")
        public String content;
        @SerializedName("extra")
        public NoticeExtra extra;
        @SerializedName("addTime")
        public long addTime;
        @SerializedName("id")
        public String id;
        /**
         * 过期时间
         */
        @SerializedName("expireTime")
        public long expireTime;


        /**
         * Extra data attached to a notice, holding a format type, url and jump key.
         */
        public static class NoticeExtra {

            @SerializedName("formatType")
            public String formatType;
            @SerializedName("url")
            public String url;
            @SerializedName("jumpKey")
            public String jumpKey;
        }
    }

    /**
     * The minimal user fields attached to the list: avatar, nickname and uid.
     */
    public static class NoticeUser {

        @SerializedName("headPic")
        public String headPic;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("uid")
        public String uid;
    }
}
