/*
 * Static holder for the process-wide ZegoLiveRoom, created once when the class loads, plus the
 * play volume and sign-key helpers. Every getLiveRoom call returns that same instance, so engine
 * settings made through it are shared by all callers.
 */
package com.lormedex.social.zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * The one Zego engine of the process and its account settings. No account key ships with this
 * program: the key is empty and passes through decode unchanged.
 */
public class ZegoConfig {

    /** Zego account app id (none is configured) */
    public static final long appId = 0L;

    /** 拉流音量，0-100 */
    private static final int PLAY_VOLUME = 100;

    private static final ZegoLiveRoom liveRoom = new ZegoLiveRoom();

    public static ZegoLiveRoom getLiveRoom() {
        return liveRoom;
    }

    public static int getPlayVolume() {
        return PLAY_VOLUME;
    }

    public static byte[] getRawSignKey(long appId) {
        return new byte[0];
    }

    public static byte[] decode(byte[] key) {
        return key;
    }
}
