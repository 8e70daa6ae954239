/*
 * Gift-sending message parsed by Gson. It carries the sender's identity and badges, the gift image
 * and count, combo and critical multiplier data, activity progress, and effect resources for
 * playing animations. Only fromNickName, pId, pName and pType rename their JSON keys; every other
 * field maps by its own name.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnSendGifBean {
    //结构体判断条件
    public static final int ACTIVITY_TYPE_STAGE = 4;

    public String msgId;
    public String and;

    @SerializedName("fromNickname")
    public String fromNickName;
    public String fromUid;

    public String locGift;//本地图片资源
    public String giftPic;
    public int num;
    public String time;  // 时间
    public String familyMedal;
    public String fansMedal;

    public int fromLevel;
    public String[] fromMedals;
    public String fromHeadPic; // 头像
    public int fromModeratorLevel; // 主持等级
    public boolean fromIsGuard;
    public String fromGuardType;// 1青铜 2白银 3黄金
    public boolean batch;// 是否全服礼物
    public boolean combo;//是否连击余额属性
    /**
     * A String, like leftCoin, so any arithmetic on it needs parsing first.
     */
    public String cost;//礼物价值
    public int comboNum;
    public OnSendGifBonusBean giftBonus;

    public int criticalComboTime;//暴击时连击时间 用于正常显示连击动画
    public int hitbangTicketNum;//暴击礼券中奖数（用于显示中奖数字）
    public String comboGiftNum;// 礼物连击数
    /**
     * An int multiplier, separate from the String comboGiftNum that holds the combo count.
     */
    public int criticalNum;// 礼物显示倍率
    public int animationTimes;// 多动画时需要显示倍率的次数
    public boolean criticalAnimate;
    /**
     * 1 启用 0禁用
     */
    public String bonusButtonEnabled;
    /**
     * 是否为新赠送的多消息或赠送礼物
     */
    public boolean isNew;

    public int fromType;//用于显示 送礼 或送的礼物是啥

    /**
     * 主题id
     */
    @SerializedName("pid")
    public String pId;
    /**
     * 主题包名称
     */
    @SerializedName("pname")
    public String pName;
    /**
     * 主题包状态
     */
    @SerializedName("ptype")
    public int pType; // 101 开始 102 结束

    public boolean isPKMvp;
    public int activityType;
    public String activityId;
    public int activityTotalGiftNum;//完成一次送礼活动需要赠送的总礼物的数量

    public boolean isSocialResultAnim;

    public String leftCoin; // 送礼后用户剩余余额（用于比较礼物添加数量）
    public List<PairInfo> pairInfos;

    public String pkgItemsetId;
    /**
     * The only field with an explicit initializer; it stays false when the JSON omits it.
     */
    public boolean useSkottie = false; //是否用Skottie显示特效 遍历的时候改成true
    public String androidEffect1;
    public boolean isWelfareBox; //是否为福袋托

    public int stBoCurNum;
    public int stBoCurTarNum;

    public String mvpHeadPic;
    public String mvpNickname;

    // 安卓SVGA动画
    public String androidSvgaEffect;

    /**
     * Prints only locGift and isWelfareBox, so log lines built from it show neither sender nor
     * gift details.
     */
    @Override
    public String toString() {
        return "OnSendGifBean{" +
                "locGift='" + locGift + '\'' +
                ", isWelfareBox=" + isWelfareBox +
                '}';
    }
}
