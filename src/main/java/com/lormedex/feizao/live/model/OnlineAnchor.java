/*
 * Holds four strings: mid, rid, nickname and picture.
 */
package com.lormedex.feizao.live.model;

/**
 * 正在直播、可以PK的主播
 */
public class OnlineAnchor {
    public String mid;
    public String rid;
    public String nickname;
    public String headPic;
}
