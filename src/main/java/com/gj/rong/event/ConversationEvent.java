/*
 * Event carrying a conversation type and target id, which together pick out one conversation.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Conversation;

public class ConversationEvent {
    public Conversation.ConversationType conversationType;
    public String targetId;

    public ConversationEvent(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }
}
