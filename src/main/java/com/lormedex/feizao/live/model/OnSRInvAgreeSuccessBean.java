/*
 * Holds the seat, uid, inviter, mid, tag and voice flag. Getters expose pos, openVoice, mid and
 * tag, while uid and inviterUid are read as fields.
 */
package com.lormedex.feizao.live.model;

public class OnSRInvAgreeSuccessBean {
    public String uid;
    public int pos;
    public String inviterUid;
    public String mid;
    public String tag;
    public boolean openVoice;

    public int getPos() {
        return pos;
    }

    public boolean isOpenVoice() {
        return openVoice;
    }

    public String getMid() {
        return mid;
    }

    public String getTag() {
        return tag;
    }
}
