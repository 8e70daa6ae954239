/*
 * Returns the effect folder. The folder is created if missing on every call, so callers can write
 * into it at once.
 */
package com.lormedex.feizao.common;

import java.io.File;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Where downloaded gift and face effects are kept: the "effect" folder of the app's cache, the
 * same folder EffectLoader uses when it is given none.
 */
public class EffectStorage {

    public static File getCacheDir() {
        File dir = new File(AndroidUtils.getContext().getCacheDir(), "effect");
        dir.mkdirs();
        return dir;
    }
}
