/*
 * A single process-wide holder. launchStartTime is a public field that callers set and read
 * directly, and reset writes 0 to it.
 */
package com.lormedex.feizao.common.launch;

/**
 * When the current launch began (the welcome screen's start), so the first screen after it can
 * report how long opening the app took; 0 once reported.
 */
public class AppLaunchState {

    private static final AppLaunchState INSTANCE = new AppLaunchState();

    public long launchStartTime;

    public static AppLaunchState getInstance() {
        return INSTANCE;
    }

    public void reset() {
        launchStartTime = 0;
    }
}
