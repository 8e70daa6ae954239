/*
 * Parsed barrage reply holding the remaining card count and msg text; NO_ENOUGH_BALANCE is a
 * string code.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

public class OnBroadcastMessageBean {
    public static final String NO_ENOUGH_BALANCE = "101";
    /**
     * 弹幕卡剩余数量
     */
    @SerializedName("cardNum")
    public int cardNum;
    public String msg;
}
