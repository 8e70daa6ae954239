package com.lormedex.feizao.live.model;

import java.util.List;

public class LiveRoomActivities {
    public List<LiveRoomActivityBean> activityLists;
    public String encourageFirstRechargeInfo;
}
