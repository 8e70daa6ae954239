// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper (not served here): this
// device does not support the SDK, so InitSdk answers 1008612 (device not supported) and never
// calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
