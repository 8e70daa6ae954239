package com.lormedex.feizao.common;

/**
 * App-wide keys of the third-party SDKs.
 */
public class AppConstants {

    /** The WeChat open platform app id (a placeholder, like the QQ one). */
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
}
