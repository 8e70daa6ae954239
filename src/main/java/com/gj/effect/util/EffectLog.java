/*
 * Sends effect-module debug lines to the core LogUtils.
 */
package com.gj.effect.util;

import tv.zenlemex.core.log.LogUtils;

/**
 * The effect module's log.
 */
public class EffectLog {

    public static void d(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }
}
