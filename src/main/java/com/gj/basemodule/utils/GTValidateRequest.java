/*
 * A process-wide single instance whose validate call only writes an always-logged event, whatever
 * activity is passed.
 */
package com.gj.basemodule.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the GeeTest human check, whose SDK is not served here. The room socket asks for the
 * check with errno -300; no check can be passed without the service, so the request is only logged
 * and the server goes on refusing what needed it.
 */
public class GTValidateRequest {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final GTValidateRequest INSTANCE = new GTValidateRequest();

    public static GTValidateRequest getInstance() {
        return INSTANCE;
    }

    public void validate(WeakReference<Activity> activity) {
        EventLogUtils.log("GTValidateRequest", "human check requested, no GeeTest service: not passed", true);
    }
}
