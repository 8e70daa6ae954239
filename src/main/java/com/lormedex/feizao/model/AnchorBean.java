/*
 * Holds plain public fields from the server's anchor data and has no logic, so list code reads and
 * sets them directly. Fields that are never set stay null, false or 0. Counts such as onlineNum
 * and mNum are text and must be parsed before any arithmetic.
 */
package com.lormedex.feizao.model;

/**
 * One anchor (room) of the home, tag and following lists, as the server sends it.
 */
public class AnchorBean {
    public String mid;
    public String rid;
    public String headPic;
    public String nickname;
    public String announcement;
    public String onlineNum;
    public String mNum;
    public String city;
    /** room type: 1 is a social room */
    public int rType;
    public boolean isPk;
    /** 3 is a team PK */
    public int pkType;
    public boolean isSocialPk;
    /** 1 video, 2 audio with seats */
    public int socialType;
    public String tag;
    public boolean isPlaying;
    public String videoPlayUrl;
    public String serviceQQ;
    public String recommendTag;
    public String recommendTagBgColor;
    public String cornerTxt;
    public String hotIcon;
    public String hotBg;
    public String bgColor;
    public String bgImg;
    public boolean beastInRoom;
    public String beastCornerTxt;
    /** "true" when the anchor is verified */
    public String verified;
    /** chosen in the recommend-to-follow list; not sent by the server */
    public boolean isSelected;
}
