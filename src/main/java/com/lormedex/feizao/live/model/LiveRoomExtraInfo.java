/*
 * Plain data holder with no logic; SERVER is a string constant exposed beside the box, barrage and
 * card fields.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class LiveRoomExtraInfo {

    public static final String SERVER = "s";

    // 礼物宝箱信息
    public List<LiveBoxBean> boxList;
    // 默认弹幕
    public String barrageTxt;
    // 是否有弹幕卡
    public boolean hasBarrage;
}
