/*
 * Holds just the record id, which SoundCardPresenter passes to goToRoom.
 */
package com.lormedex.feizao.sound.model;

/**
 * The audio room a user is in (/audioPlaza/isPlaying).
 */
public class RecordIdBean {
    public String recordId;
}
