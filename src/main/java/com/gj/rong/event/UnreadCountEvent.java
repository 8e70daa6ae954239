/*
 * Event that carries a single unread count value.
 */
package com.gj.rong.event;

public class UnreadCountEvent {

    public int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
