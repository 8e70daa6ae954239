/*
 * All five fields are private, with getters but no setters or constructor. They stay at null or 0
 * unless something sets them reflectively, as a JSON mapper does. SocialAnchorInfo.face holds one.
 */
package com.lormedex.feizao.live.model;

public class OnSendAnimFace {
    private int pos;
    private String mid;
    private String name;
    private String result;
    private String androidAnim;

    public int getPos() {
        return pos;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }

    public String getAndroidAnim() {
        return androidAnim;
    }
}
