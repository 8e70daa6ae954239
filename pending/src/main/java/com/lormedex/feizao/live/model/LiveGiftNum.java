package com.lormedex.feizao.live.model;

public class LiveGiftNum {
    public int num;
    public String targetPid;
    public String tag;
}
