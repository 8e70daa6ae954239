package com.lormedex.feizao.live.model;

/**
 * jumpKey values of a system message in the room chat.
 */
public class LiveConstants {
    /** 跳转用户信息页 */
    public static final String SYSTEM_MSG_TYPE_USER = "user";
    /** 跳转房间 */
    public static final String SYSTEM_MSG_TYPE_ROOM = "room";
    /** 跳转url */
    public static final String SYSTEM_MSG_TYPE_PAGE = "page";
}
