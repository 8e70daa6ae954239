/*
 * Derives every server address from one base URL, read from a system property when the class
 * loads, with a local fallback; all the finals are fixed from then on.
 */
package com.gj.basemodule.common;

import android.net.Uri;

/**
 * Server addresses. They all come from one setting, the system property "feizao.server"
 * (the base URL of the app's server on this machine), read once at start.
 */
public class Consts {

    public static final String SERVER = System.getProperty("feizao.server", "http://127.0.0.1:8080");

    public static final String BASE_URL_SERVER = SERVER;
    /** the mobile web pages */
    public static final String BASE_M_URL_SERVER = SERVER + "/m";
    /** the statistics endpoints */
    public static final String BASE_STAT_URL_SERVER = SERVER + "/stat/";
    public static final String BASE_STAT_DOMAIN = Uri.parse(SERVER).getHost();
    /** the two domains AppSettings switches between */
    public static final String APP_DOMAIN_A = BASE_STAT_DOMAIN;
    public static final String APP_DOMAIN_B = BASE_STAT_DOMAIN;

    public static final String SHARE_TITLE = "Feizao";

    public static String getCookieDomain() {
        return BASE_STAT_DOMAIN;
    }

    /** "1" is male, "2" female */
    public static String getGender(String sex) {
        // Any other value, including null, gives an empty string; equals is called on the
        // literals, so a null sex does not throw.
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
    }
}
