/*
 * socialType is private, with a getter and setter; a model that was never set reports 0.
 */
package com.lormedex.feizao.live.model;

/**
 * 用户的交友房信息：上次开的房间类型
 */
public class SocialInfoModel {
    private int socialType;

    public int getSocialType() {
        return socialType;
    }

    public void setSocialType(int socialType) {
        this.socialType = socialType;
    }
}
