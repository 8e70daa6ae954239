package com.lormedex.feizao.live.model;

public class OnSendSocialGiftBean {
    public String msgId;
    public String and;
    public String pos;
    public Boolean allPos;
    public String fromUid;
    public String fromNickName;
    public String fromHeadPic;
    public String pId;
    public String pName;
    public String pkgItemsetId;
    public int num;
    public String giftPic;
    public String locGift;
    public String cost;
    public String costUser;
    public int modRank;
    public boolean batch;
    public boolean combo;
    public int comboNum;
    public String comboGiftNum;
    public int animationTimes;
    public OnSendGifBonusBean giftBonus;
    public String bonusButtonEnabled;
    public String leftCoin;
    public boolean useSkottie;
    public String androidEffect1;
    public String androidSvgaEffect;
    public boolean isWelfareBox;
}
