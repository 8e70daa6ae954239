/*
 * Holds a user entering the room: identity, level, guard status, mount and effect assets, online
 * count and cost. lowKeyEnter is a String here but a boolean in OnLogoutBean and
 * OnPlayAnimationBean.
 */
package com.lormedex.feizao.live.model;

public class OnLoginBean {
    public String uId;
    public String nickName;
    public String headPic;
    public int level;
    public String type;
    public boolean isGuard;
    public String guardTimeType;
    public String mountId;
    public String mountName;
    public String mountAction;
    public String androidMount;
    public String androidSvgaMount;
    public String androidEffect;
    public boolean useSkottie;
    public String lowKeyEnter;
    public int onlineNumber;
    public boolean isWelfareBox;
    public int cost;
}
