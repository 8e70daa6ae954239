/*
 * Keeps one lazily created object for the user side and one for the anchor side, both made through
 * getInstance. Each object registers itself with the default EventBus when created and takes
 * isPlaying from every SocialRoomPlayingEvent posted. Both objects hear the same events, so each
 * flag holds the last event posted after its creation, whichever side sent it.
 */
package com.lormedex.feizao.live.business;

import com.lormedex.feizao.live.model.event.SocialRoomPlayingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The room state kept for a user and for an anchor: whether the room plays now, as the room's
 * SocialRoomPlayingEvent last said (a room opens playing).
 */
public class SocialLiveUserConfig {

    private static SocialLiveUserConfig userConfig;
    private static SocialLiveUserConfig anchorConfig;

    /**
     * Stays true until the first event arrives after creation.
     */
    public boolean isPlaying = true;

    private SocialLiveUserConfig() {
        // Registering in the constructor means the object hears events only from its first
        // getInstance call on.
        EventBus.getDefault().register(this);
    }

    public static synchronized SocialLiveUserConfig getInstance(boolean isUser) {
        if (isUser) {
            if (userConfig == null) {
                userConfig = new SocialLiveUserConfig();
            }
            return userConfig;
        }
        if (anchorConfig == null) {
            anchorConfig = new SocialLiveUserConfig();
        }
        return anchorConfig;
    }

    @Subscribe
    public void onEvent(SocialRoomPlayingEvent event) {
        isPlaying = event.isPlaying();
    }
}
