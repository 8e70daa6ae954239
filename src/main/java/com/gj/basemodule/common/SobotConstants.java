/*
 * Supplies key and customer-id strings, each switching between a debug value and a release value
 * according to AppModeUtils.isDebugMode().
 */
package com.gj.basemodule.common;

import com.gj.basemodule.utils.AppModeUtils;

public class SobotConstants {


    /**
     * Evaluated once when the class is initialised, so it keeps the mode seen at that moment,
     * while appid() checks the mode again on every call.
     */
    public static final String SOBOT_CHAT_KEY = appid();

    public static String appid() {
        if (AppModeUtils.isDebugMode()) {
            return "SOBOT_APP_KEY_DEBUG_PLACEHOLDER";
        } else {
            return "SOBOT_APP_KEY_RELEASE_PLACEHOLDER";
        }
    }


    public static String largeCustomerId() {
        if (AppModeUtils.isDebugMode()) {
            return "SOBOT_LARGE_CUSTOMER_ID_DEBUG_PLACEHOLDER";
        } else {
            return "SOBOT_LARGE_CUSTOMER_ID_RELEASE_PLACEHOLDER";
        }

    }


    public static String normalCustomerId() {
        if (AppModeUtils.isDebugMode()) {
            return "SOBOT_NORMAL_CUSTOMER_ID_DEBUG_PLACEHOLDER";
        } else {
            return "SOBOT_NORMAL_CUSTOMER_ID_RELEASE_PLACEHOLDER";
        }

    }

}
