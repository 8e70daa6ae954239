package com.lormedex.feizao.model;

/**
 * Whether a room is live (/roomV5/isPlaying), its social type, and its owner.
 */
public class RoomIsPlayingBean {
    public boolean isPlaying;
    public int socialType;
    public String mid;
}
