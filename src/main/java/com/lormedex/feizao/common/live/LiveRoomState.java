/*
 * Sets LiveAnchorManager's two static flags back to false. Any other room flag needs its own line
 * in reset.
 */
package com.lormedex.feizao.common.live;

import com.lormedex.feizao.live.api.LiveAnchorManager;

/**
 * The room-wide flags that the room screens set for the room on screen.
 */
public class LiveRoomState {

    /** The room is left: none of its flags carry over to the next room. */
    public static void reset() {
        LiveAnchorManager.isAudioMode = false;
        LiveAnchorManager.isAnchor = false;
    }
}
