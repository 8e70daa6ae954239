/*
 * Holds the changeable state of one gift-effect view: who sent which gift, how many, where the
 * view sits and how long it stays shown.
 */
package com.lormedex.feizao.model;

/**
 * 描述：显示礼物的一个View的数据，用于当体验送礼连送的时候，通过修改数据即可修改对应礼物送出的View
 */
public class GiftEffectViewData {

    /**
     * Only msgWhat is set here; the boxed pos and allPos stay null until assigned, and the other
     * fields keep their Java defaults.
     */
    public GiftEffectViewData(int msgWhat) {
        this.msgWhat = msgWhat;
    }

    public boolean isVisible = false; // 是否启用
    public Integer pos;// View的位置
    public String uid;// 连送用户id
    public String nickname;// 连送用户昵称
    public String avatar;// 连送用户头像
    public String giftIcon;// 礼物图标
    public String giftName;// 礼物名称
    public String giftId;// 礼物id
    public int giftNum;// 礼物赠送数量
    public int totalNum;// 自己最近发射的礼物总输
    public int giftPrice;
    public Boolean allPos;// 是否放满
    public int visibleTime;// 可视时间,毫秒
    public int msgWhat;
    public boolean isActivityFlag;
    public String bonusButtonEnabled;
    public int groupCount;
}
