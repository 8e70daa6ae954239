/*
 * Immutable event bundling a user's name, uid and avatar, all three set in the constructor and
 * only read through getters afterwards.
 */
package com.lormedex.feizao.live.model.event;

public class StartChatIM {
    private String userName;
    private String uid;
    private String avatar;

    public StartChatIM(String userName, String uid, String avatar) {
        this.userName = userName;
        this.uid = uid;
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
}
