/*
 * Holds the leaving user's id, name and picture, plus the online count, cost and low-key flag.
 */
package com.lormedex.feizao.live.model;

public class OnLogoutBean {
    public String uId;
    public int onlineNumber;
    public String nickName;
    public String headPic;
    public boolean lowKeyEnter;
    public int cost;
}
