package com.lormedex.feizao.model;

/**
 * An anchor (live or social room) in the home feeds.
 */
public class AnchorBean {
    public String mid;
    public String rid;
    public String headPic;
    public String nickname;
    public String announcement;
    public int onlineNum;
    /**
     * Users on the microphones of a social room, shown as given.
     */
    public String mNum;
    public String city;
    /**
     * Kind of recommendation card: 1 and 2 show the hot icon and background.
     */
    public int rType;
    public boolean isPk;
    /**
     * 3 is a PK between social rooms.
     */
    public int pkType;
    public boolean isSocialPk;
    /**
     * 1 audio room, 2 room with linked microphones.
     */
    public int socialType;
    public String tag;
    public boolean isPlaying;
    public String videoPlayUrl;
    /**
     * Set on a service card of the recommend blocks instead of a room.
     */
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
    public String verified;
    public boolean isSelected;
}
