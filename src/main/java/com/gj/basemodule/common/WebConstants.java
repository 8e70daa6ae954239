/*
 * Holds relative page paths that callers join to the mobile web base through getFullWebMDomain;
 * only REPORT_PFM_INDEX is already absolute, built on the statistics base.
 */
package com.gj.basemodule.common;

/**
 * Paths of the app's web pages, on the mobile web server (Consts.BASE_M_URL_SERVER).
 */
public class WebConstants {

    public static final String REPORT_PFM_INDEX = Consts.BASE_STAT_URL_SERVER + "pfm/index";

    public static final String RECHARGE_WEB_URL = "/recharge";
    public static final String RECHARGE_RECORD = "/recharge/record";
    /**
     * Ends with uid= so that the caller can append the user id directly.
     */
    public static final String WEB_USER_GUARD_LIST_URL = "/guard/list?uid=";
    public static final String WEB_STORE = "/store";
    public static final String USER_CARS = "/user/cars";
    public static final String USER_PROPS = "/user/props";
    public static final String URL_SOCIAL_PAY = "/social/pay";
    public static final String GET_MY_LEVEL_URL = "/user/level";
    public static final String GET_MY_ANCHOR_LEVEL_URL = "/user/anchorLevel";
    public static final String COMMON_ME_INCOME_URL = "/user/income";
    public static final String REDPACKET_WEB_URL = "/redpacket";
    /**
     * Ends with a slash so that a trailing segment can be appended.
     */
    public static final String SHARE_LIVE_PIX = "/share/live/";
    public static final String REGISTER_PROTOCOL = "/protocol/register";
    public static final String LIVE_PRIVATE = "/protocol/livePrivate";
    public static final String AUDIO_PRIVATE = "/protocol/audioPrivate";
    /**
     * Not final, so it can be pointed at another path at run time; it starts as LIVE_PRIVATE.
     */
    public static String REGISTER_PRIVATE = LIVE_PRIVATE;
    public static final String LIVE_PROTOCAL_WEB_URL = "/protocol/live";
    public static final String FANS_SYSTEM = "/fans/system";
    public static final String WEB_MY_BACKPACK = "/user/backpack";
    public static final String TEAM_PK = "/pk/team";
    public static final String LOGIN_BIND_URL = "/user/bind";

    public static String getFullWebMDomain(String path) {
        return Consts.BASE_M_URL_SERVER + path;
    }
}
