/*
 * Holds a rank number, a fan total and a list of LiveRoomRankBean entries.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class LiveFansRankBean {
    public int myRank;
    public int totalFans;
    public List<LiveRoomRankBean> list;
}
