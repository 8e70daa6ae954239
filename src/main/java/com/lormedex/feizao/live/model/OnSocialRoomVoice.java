/*
 * Names the seat position rather than pos, as other seat messages do, and also holds mid.
 */
package com.lormedex.feizao.live.model;

public class OnSocialRoomVoice {
    public int position;
    public String mid;
}
