/*
 * Has a single long field, playedTime, of the same type as SocialLiveRoomInfoBean.playedTime.
 */
package com.lormedex.feizao.live.model;

public class OnSocialRoomPlayedTime {
    public long playedTime;
}
