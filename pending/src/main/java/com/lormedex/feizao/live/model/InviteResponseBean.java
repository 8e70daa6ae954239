package com.lormedex.feizao.live.model;

public class InviteResponseBean {
    public String url;
    public String reason;
    public int canLive;
}
