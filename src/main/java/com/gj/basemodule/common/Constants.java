/*
 * Holds compile-time constants only; the push URLs are String.format patterns whose placeholders
 * are filled in order.
 */
package com.gj.basemodule.common;

/**
 * Constants shared by the app's modules.
 */
public class Constants {

    /** key prefixes of the level icons in AppConfig's level config (+ level) */
    public static final String USER_LEVEL_PIX = "user_level_";
    public static final String USER_ANCHOR_LEVEL_PIX = "user_anchor_level_";

    public static final String PACKAGE_ID = "1";

    /** push socket: ip, port, sid, uid (+ room) */
    public static final String PUSH_MESSAGE_URL = "ws://%s:%s/push?sid=%s&uid=%s";
    /**
     * Same as PUSH_MESSAGE_URL with a fifth placeholder for the room, so it needs five format
     * arguments.
     */
    public static final String PUSH_MESSAGE_RE_URL = "ws://%s:%s/push?sid=%s&uid=%s&room=%s";

    /**
     * Request code for the login screen's result; 0x1100 is 4352.
     */
    public static final int REQUEST_CODE_LOGIN = 0x1100;
    public static final String COMMON_TRUE = "true";
    public static final String COMMON_REPORT_TYPE_USER = "1";
    public static final String COMMON_REPORT_TYPE_ROOM = "2";
    public static final int COMMON_DISPLAY_IMAGE_CORNER_2 = 2;
    public static final int COMMON_DISPLAY_IMAGE_CORNER_3 = 3;
}
