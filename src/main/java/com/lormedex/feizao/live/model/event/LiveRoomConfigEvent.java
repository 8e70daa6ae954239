/*
 * Wraps the config in a public final field; the constructor is private, so instances come only
 * from build.
 */
package com.lormedex.feizao.live.model.event;

/**
 * The room config arrived: a LiveRoomConfig or a SocialLiveConfig, which subscribers cast.
 */
public class LiveRoomConfigEvent {
    public final Object config;

    private LiveRoomConfigEvent(Object config) {
        this.config = config;
    }

    public static LiveRoomConfigEvent build(Object config) {
        return new LiveRoomConfigEvent(config);
    }
}
