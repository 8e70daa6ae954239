/*
 * Event carrying one seat position in a public, mutable int field.
 */
package com.lormedex.feizao.live.model.event;

public class SocialLiveCameraIWantLinkEvent {
    public int position;

    public SocialLiveCameraIWantLinkEvent(int position) {
        this.position = position;
    }
}
