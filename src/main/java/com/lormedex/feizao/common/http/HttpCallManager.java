/*
 * Holds at most one screen at a time in a WeakReference. Each attach replaces the previous one,
 * and the reference empties once that Activity is garbage collected.
 */
package com.lormedex.feizao.common.http;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the screen the running login calls were made for, weakly so it can still be freed.
 */
public class HttpCallManager {

    private static final HttpCallManager INSTANCE = new HttpCallManager();

    private WeakReference<Activity> activity;

    public static HttpCallManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
