/*
 * Read by SoundCardPresenter, which turns a null url or msg into an empty string.
 */
package com.lormedex.feizao.sound.model;

/**
 * Answer of /audioPlaza/playAudio: the url to play, whether a gift was sent for it and the text
 * shown with the gift.
 */
public class SoundUrlBean {
    public String url;
    public boolean haveGift;
    public String msg;
}
