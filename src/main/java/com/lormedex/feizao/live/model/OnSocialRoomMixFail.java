/*
 * Holds mid, eType, seat and an applicant picture and count.
 */
package com.lormedex.feizao.live.model;

public class OnSocialRoomMixFail {
    public String mid;
    public int eType;
    public String applyUserHeadPic;
    public int applyConnectNum;
    public int pos;
}
