/*
 * Plain holder filled all at once by its only constructor. The fields are public, so callers may
 * still change them later.
 */
package com.lormedex.feizao.live.model;

/**
 * 交友房主持（控麦管理员）
 */
public class ControlAdmin {
    public String uid;
    public String nickname;
    public int level;
    public String headPic;

    public ControlAdmin(String uid, String nickname, int level, String headPic) {
        this.uid = uid;
        this.nickname = nickname;
        this.level = level;
        this.headPic = headPic;
    }
}
