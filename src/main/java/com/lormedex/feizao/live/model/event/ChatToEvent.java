/*
 * Immutable event pairing a user's display name with their uid, both fixed at construction and
 * only read afterwards.
 */
package com.lormedex.feizao.live.model.event;

public class ChatToEvent {
    private String userName;
    private String uid;

    public ChatToEvent(String userName, String uid) {
        this.userName = userName;
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }
}
