/*
 * Holds the seat, uid, inviter, a message, mid and tag. tag sits among the getters, yet it is a
 * public field and can be read either way.
 */
package com.lormedex.feizao.live.model;

public class OnSRInvAgreeFailBean {
    public String uid;
    public int pos;
    public String inviterUid;
    public String msg;
    public String mid;

    public int getPos() {
        return pos;
    }
    public String tag;

    public String getMid() {
        return mid;
    }

    public String getTag() {
        return tag;
    }
}
