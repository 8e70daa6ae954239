/*
 * Immutable event carrying one system message text, content, set at construction.
 */
package com.lormedex.feizao.live.model.event;

public class SysMessageToChatEvent {
    private String content;

    public SysMessageToChatEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
