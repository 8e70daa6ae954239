package com.lormedex.feizao.live.model;

public class LiveGame {
    public String direction;
    public boolean isThird;
    public String referer;
    public String url;
    public float widthHeight;
    public boolean isRedPoint;
    public String type;
    public boolean isUnread;
    public String name;
    public String icon;
}
