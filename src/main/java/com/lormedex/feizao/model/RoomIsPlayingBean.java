/*
 * Public fields only, read directly; unset values are false, 0 and null.
 */
package com.lormedex.feizao.model;

/**
 * Whether a room is live now, and what kind of room it is.
 */
public class RoomIsPlayingBean {
    public boolean isPlaying;
    /** 1 video, 2 audio with seats */
    public int socialType;
    public String mid;
}
