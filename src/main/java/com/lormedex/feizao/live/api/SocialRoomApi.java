/*
 * Gives room screens a smaller entry point for room info, the pre-live config and the connected
 * anchors. Each method forwards its arguments unchanged to LiveRoomApi2 and returns the same
 * deferred Observable, so nothing is sent until subscription.
 */
package com.lormedex.feizao.live.api;

import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * 交友房间内的房间信息、配置与连麦主播；the calls are LiveRoomApi2's.
 */
public class SocialRoomApi {

    /**
     * Created eagerly and holding no state; every call goes through LiveRoomApi2's single
     * instance.
     */
    private static final SocialRoomApi instance = new SocialRoomApi();

    private SocialRoomApi() {
    }

    public static SocialRoomApi getInstance() {
        return instance;
    }

    public Observable<SocialLiveRoomInfoBean> fetchSocialRoomInfo(String rid) {
        return LiveRoomApi2.getInstance().fetchSocialRoomInfo(rid);
    }

    public Observable<SocialLiveConfig> fetchSocialConfig(String rid, boolean share, boolean isVideoParty) {
        return LiveRoomApi2.getInstance().fetchSocialLiveConfig(rid, share, isVideoParty);
    }

    public Observable<List<SocialAnchorInfo>> fetchConnectedAnchors(String rid) {
        return LiveRoomApi2.getInstance().getConnectedAnchors(rid);
    }
}
