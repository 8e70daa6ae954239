/*
 * Holds an applicant picture and count, plus mid, seat and eType.
 */
package com.lormedex.feizao.live.model;

public class OnSocialRoomConnectHandling {
    public String applyUserHeadPic;
    public int applyConnectNum;
    public String mid;
    public int pos;
    public int eType;
}
