/*
 * Holds four string fields; only nickname has a getter, and the others are read directly.
 */
package com.lormedex.feizao.live.model;

public class OnAudioHandPk {
    public String nickname;
    public String avatar;
    public String rid;
    public String uid;

    public String getNickname() {
        return nickname;
    }
}
