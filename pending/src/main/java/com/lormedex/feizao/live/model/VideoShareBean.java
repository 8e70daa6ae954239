package com.lormedex.feizao.live.model;

/**
 * The share card of a recorded video (/videoRecord/shareConfig).
 */
public class VideoShareBean {

    public String icon;
    public String content;
    public String url;
    public String title;
}
