/*
 * Adds the host, streams, seats, PK and admin flags, notice, online users, round timing, crowns,
 * faces and seat-queue data to LiveRoomInfoBean. clone is Object.clone's shallow copy, inherited
 * fields included, so lists such as locPos, onlineUserList and faces stay shared between copies.
 * Replace a list rather than edit it when the original must not change. SOCIAL_FIRST_PING is
 * static, so one value serves every instance.
 */
package com.lormedex.feizao.live.model;

import com.lormedex.feizao.live.model.http.CrownConfig;
import com.lormedex.feizao.live.model.http.LiveFace;

import java.util.List;

/**
 * 交友房信息. The message-server choice (getTargetDomain / resetTargetDomain) is LiveRoomInfoBean's;
 * a social room switches host once per process, kept in SOCIAL_FIRST_PING.
 */
public class SocialLiveRoomInfoBean extends LiveRoomInfoBean implements Cloneable {

    public static boolean SOCIAL_FIRST_PING = true;

    public LiveRoomModeratorBean moderatorHost;
    public String streamID;
    /**
     * streamId and streamID above are two different fields, each filled independently.
     */
    public String streamId;
    public int position;
    public List<Integer> locPos;
    public int bossPos;
    public boolean isPK;
    public boolean isControlAdmin;
    public boolean isAttention;
    public String roomNotice;
    public List<OnlineUserBean> onlineUserList;
    public String tag;
    public int soundLevel;
    public List<Integer> selectOption;
    public int roomLiveProgress;
    public long socialDuration;
    public long playedTime;
    public List<CrownConfig> crownConfig;
    public List<LiveFace> faces;
    /** The seat queue: the latest applicant's picture, the count, the room's social type and whether the own user applies. */
    public String applyUserHeadPic;
    public int applyConnectNum;
    public int socialType;
    public boolean isApplicant;

    @Override
    public SocialLiveRoomInfoBean clone() {
        try {
            return (SocialLiveRoomInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
