/*
 * Holds four strings: icon, content, url and title.
 */
package com.lormedex.feizao.live.model;

public class VideoShareBean {
    public String icon;
    public String content;
    public String url;
    public String title;
}
