/*
 * Immutable event carrying one chat text, content, read through getContent.
 */
package com.lormedex.feizao.live.model.event;

public class BoxToChatEvent {
    private String content;

    public BoxToChatEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
