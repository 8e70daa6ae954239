/*
 * The constructor sets title, resId and pos; unreadCount starts at 0 until assigned.
 */
package com.lormedex.feizao.live.model;

/**
 * 交友房菜单项
 */
public class SocialLiveMenu {
    public String title;
    public int resId;
    public int pos;
    public int unreadCount;

    public SocialLiveMenu(String title, int resId, int pos) {
        this.title = title;
        this.resId = resId;
        this.pos = pos;
    }
}
