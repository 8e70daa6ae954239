/*
 * Holds a room id and a message text, and nothing else.
 */
package com.lormedex.feizao.live.model;

public class OnSocialRoomOfflineClose {
    public String rid;
    public String msg;
}
