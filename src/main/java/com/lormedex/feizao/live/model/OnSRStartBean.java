/*
 * selectOption and roomLiveProgress are strings here, unlike in SocialLiveRoomInfoBean.
 */
package com.lormedex.feizao.live.model;

public class OnSRStartBean {
    public int socialDuration;
    public String selectOption;
    public String roomLiveProgress;
    public long playedTime;
}
