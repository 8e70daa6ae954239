package com.lormedex.feizao.live.model;

public class LiveGift {
    public String id;
    public String pid;
    public String pkgItemsetId;
    public String name;
    public String cornerMark;
    public String num;
    public String price;
    public String imgPreview;
    public int type;
    public boolean isYear;
    public String description;
    public boolean isSelected;
}
