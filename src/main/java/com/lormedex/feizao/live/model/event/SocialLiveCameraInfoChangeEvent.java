/*
 * Event with one public boolean; the no-argument constructor leaves isMeAnchor at its default
 * false.
 */
package com.lormedex.feizao.live.model.event;

/**
 * The seats of a camera room changed; isMeAnchor tells whether this user now sits on one.
 */
public class SocialLiveCameraInfoChangeEvent {
    public boolean isMeAnchor;

    public SocialLiveCameraInfoChangeEvent() {
    }

    public SocialLiveCameraInfoChangeEvent(boolean isMeAnchor) {
        this.isMeAnchor = isMeAnchor;
    }
}
