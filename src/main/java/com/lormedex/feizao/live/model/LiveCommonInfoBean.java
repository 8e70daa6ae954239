/*
 * Keeps the open room's data in one static instance created eagerly, so getLiveCommonInfoBean
 * never returns null. init and onDestroy both clear it through setDate. setDate, setRid,
 * setBossPos and setPK then fill it in, in whole or in part.
 */
package com.lormedex.feizao.live.model;

/**
 * The room that is open now: its id, its anchor, the boss seat and whether a PK runs. One shared
 * instance, set when the room info arrives.
 */
public class LiveCommonInfoBean {

    private static final LiveCommonInfoBean instance = new LiveCommonInfoBean();

    private String rid;
    private String anchorId;
    private String anchorName;
    private String anchorHeadPic;
    private int bossPos;
    /**
     * Public as well as reachable through getPK and setPK, so it can be changed without going
     * through the setter.
     */
    public boolean pk;

    public static LiveCommonInfoBean getLiveCommonInfoBean() {
        return instance;
    }

    /** 进入房间：清空上一个房间的信息 */
    public static void init() {
        // Resets every field at once: the strings to null, bossPos to 0 and pk to false.
        instance.setDate(null, null, null, null, 0, false);
    }

    /** 离开房间 */
    public static void onDestroy() {
        init();
    }

    public void setDate(String rid, String anchorId, String anchorName, String anchorHeadPic, int bossPos, boolean pk) {
        this.rid = rid;
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        this.anchorHeadPic = anchorHeadPic;
        this.bossPos = bossPos;
        this.pk = pk;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getAnchorHeadPic() {
        return anchorHeadPic;
    }

    /** Whether the room has a boss seat (the server's bossPos is not 0). */
    public Boolean getBossPos() {
        return bossPos != 0;
    }

    public void setBossPos(int bossPos) {
        this.bossPos = bossPos;
    }

    public boolean getPK() {
        return pk;
    }

    public void setPK(boolean pk) {
        this.pk = pk;
    }
}
