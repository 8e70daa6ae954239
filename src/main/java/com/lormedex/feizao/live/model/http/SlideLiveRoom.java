/*
 * Bean with rid, mid and videoPlayUrl behind getters only; nothing in the class assigns them, so
 * their values come from outside.
 */
package com.lormedex.feizao.live.model.http;

public class SlideLiveRoom {
    private String rid;
    private String mid;
    private String videoPlayUrl;

    public String getRid() {
        return rid;
    }

    public String getMid() {
        return mid;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }
}
