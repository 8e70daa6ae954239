/*
 * Build-time constants for the application: its ID, build type, version code and name, patch
 * number, and switches for debug tools and analytics; PermissionConfig builds permission names
 * from the ID.
 */
package com.lormedex.social;

public final class AppConfig2 {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zhima.wszb";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 605;
    public static final String VERSION_NAME = "6.0.5";
    public static final int VERSION_PATCH = 0;
    public static final boolean ENABLE_DEBUG_TOOLS = true;
    public static final boolean ENABLE_ANALYTICS = true;

}
