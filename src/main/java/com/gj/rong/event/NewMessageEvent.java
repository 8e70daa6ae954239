/*
 * Event that carries a received Message and the leftCount value passed in with it.
 */
package com.gj.rong.event;

import io.rong.imlib.model.Message;

/**
 * 融云新消息到达时通知
 */

public class NewMessageEvent {

    public NewMessageEvent(Message message, int leftCount) {

        this.message = message;
        this.leftCount = leftCount;
    }

    public Message message;
    public int leftCount;

    /**
     * Reads message's received status, so it needs a non-null message that has a status.
     */
    @Override
    public String toString() {
        return "RongCloudNewMsgEvent{" +
                " isRead:" + message.getReceivedStatus().isRead() +
                ", message=" + message +
                ", left=" + leftCount +
                '}';
    }
}
