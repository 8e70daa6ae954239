/*
 * Describes a navigation action: a jump type plus an optional target url, user id, privacy flag
 * and display text. BaseObserver builds one with only the type "un_login" and dispatches it when
 * the login has expired.
 */
package com.gj.rong.bean;

public class ClickMessage {
    public @JumpType
    String jumpType;
    public String url;
    public String title;
    public String description;
    public String imgMessageUrl;

    public String uid;
    public boolean isPrivate;

    /**
     * Leaves url, uid and the text fields null and isPrivate false, so only the jump type is set.
     */
    public ClickMessage(@JumpType String jumpType) {
        this.jumpType = jumpType;
    }

    public ClickMessage(@JumpType String jumpType, String url, String uid, boolean isPrivate) {
        this.jumpType = jumpType;
        this.url = url;
        this.uid = uid;
        this.isPrivate = isPrivate;
    }

    @Override
    public String toString() {
        // Leaves out title and description.
        return "ClickMessage{" +
                "url='" + url + '\'' +
                ", uid='" + uid + '\'' +
                ", isPrivate=" + isPrivate +
                ", jumpType='" + jumpType + '\'' +
                ", imgMessageUrl='" + imgMessageUrl + '\'' +
                '}';
    }

    public @interface JumpType {
    }
}
