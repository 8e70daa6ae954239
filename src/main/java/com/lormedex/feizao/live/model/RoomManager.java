/*
 * Holds uid, nickname and picture, with level kept as a string.
 */
package com.lormedex.feizao.live.model;

public class RoomManager {
    public String uid;
    public String nickname;
    public String level;
    public String headPic;
}
