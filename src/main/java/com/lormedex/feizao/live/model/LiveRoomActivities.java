/*
 * Pairs a list of LiveRoomActivityBean entries with a FirstCharge object from basemodule.
 */
package com.lormedex.feizao.live.model;

import com.gj.basemodule.model.FirstCharge;

import java.util.List;

public class LiveRoomActivities {
    public List<LiveRoomActivityBean> activityLists;
    public FirstCharge encourageFirstRechargeInfo;
}
