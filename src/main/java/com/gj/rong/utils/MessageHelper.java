/*
 * Builds a new Rong Message from another's target, conversation type and content, then copies its
 * id, object name, sender, direction, states, times, extra and UId one by one, so a caller can set
 * states on the copy without setting them on the original.
 */
package com.gj.rong.utils;

import io.rong.imlib.model.Message;

/**
 * Message helpers.
 */
public class MessageHelper {

    /**
     * A copy of message with the same id, content and states, to change without touching the
     * original.
     */
    public static Message copyMessage(Message message) {
        Message copy = Message.obtain(message.getTargetId(), message.getConversationType(), message.getContent());
        // The same message id, so code that matches messages by id treats the copy and the
        // original as one message.
        copy.setMessageId(message.getMessageId());
        copy.setObjectName(message.getObjectName());
        copy.setSenderUserId(message.getSenderUserId());
        copy.setMessageDirection(message.getMessageDirection());
        copy.setSentStatus(message.getSentStatus());
        copy.setReceivedStatus(message.getReceivedStatus());
        copy.setSentTime(message.getSentTime());
        copy.setReceivedTime(message.getReceivedTime());
        copy.setExtra(message.getExtra());
        copy.setUId(message.getUId());
        return copy;
    }
}
