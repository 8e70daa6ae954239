/*
 * A queue update: the applicant picture and count, eType, two levels kept as strings, nickname,
 * mid and picture.
 */
package com.lormedex.feizao.live.model;

public class OnSocialRoomConnectQueue {
    public String applyUserHeadPic;
    public int applyConnectNum;
    public int eType;
    public String userLevel;
    public String nickname;
    public String moderatorLevel;
    public String mid;
    public String headPic;
}
