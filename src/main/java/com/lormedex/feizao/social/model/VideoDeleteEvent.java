/*
 * Immutable event holding only the id of a deleted video, set once in the constructor and never
 * changed.
 */
package com.lormedex.feizao.social.model;

/**
 * Posted on EventBus when a video was deleted, so the lists drop it.
 */
public class VideoDeleteEvent {
    private final String videoId;

    public VideoDeleteEvent(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
