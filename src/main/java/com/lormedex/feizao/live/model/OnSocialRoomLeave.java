/*
 * Holds an applicant picture and count, eType and mid.
 */
package com.lormedex.feizao.live.model;

public class OnSocialRoomLeave {
    public String applyUserHeadPic;
    public int applyConnectNum;
    public int eType;
    public String mid;
}
