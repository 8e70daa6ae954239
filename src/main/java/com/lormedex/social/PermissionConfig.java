/*
 * Holds the custom permission names that third-party libraries require. Each name is formed by
 * prefixing AppConfig2.APPLICATION_ID, so every one of them changes when the application ID
 * changes.
 */
package com.lormedex.social;

/**
 * 第三方库申请的权限
 */
public final class PermissionConfig {

    public static final class Permissions {
        /** andPermission 库需要的权限 */
        public final static String ANDPERMISSION_BRIDGE = AppConfig2.APPLICATION_ID + ".andpermission.bridge";

        /** MiPush 库需要的权限 接收小米推送 */
        public final static String MIPUSH_RECEIVE = AppConfig2.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";

        /** JPush 库需要的权限 消息接受 */
        public final static String JPUSH_MESSAGE = AppConfig2.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
    }

}
