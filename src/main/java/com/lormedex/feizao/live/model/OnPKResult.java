/*
 * Result of a PK round as parsed by Gson: the winner uid, MVP data and effect URL, and the
 * punishment display fields.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

public class OnPKResult {
    //个人PK结果(单人PK)
    public static final String RESULT_DRAW = "0";

    @SerializedName("mvpInfo")
    public MVPInfo mvpInfo;
    /**
     * PK结束稍微下特效
     */
    @SerializedName("pkMvpEffectUrl")
    public String pkMvpEffectUrl;
    /**
     * 1get_send_coin_top1 2get_rec_coin_top1
     */
    public String punish;
    /**
     * 惩罚照片
     */
    @SerializedName("punish_pic")
    public String punishPic;
    /**
     * 是否显示惩罚动画
     */
    @SerializedName("show_punish")
    public boolean showPunish;
    /**
     * 胜者uid
     */
    public String winner;
}
