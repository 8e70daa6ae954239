/*
 * Answers feature switches with constant results in three families. The audio, social and gift
 * checks follow isAudioMode, the large-layout checks follow isAppMode, and the reduced-feature
 * checks follow isSimpleMode, so changing one base method flips its whole family. Only isDebugMode
 * and getInt read the running app: the first reads the debuggable flag, the second the manifest
 * meta-data.
 */
package com.gj.basemodule.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * The flavour flags of this build. This build is the social-room app: audio rooms with gifts, the
 * full feature set (guard, verify, fans medal, videos), the narrow level icon, no web-only or
 * native-only variant. Numeric values (such as "application_id") come from the manifest's
 * meta-data, 0 when absent.
 */
public class AppModeUtils {

    /** true for a debuggable build */
    public static boolean isDebugMode() {
        // Returns false instead of failing when the shared context is not yet set.
        return AndroidUtils.getContext() != null
                && (AndroidUtils.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Audio rooms and their gift entry are this build's rooms. */
    public static boolean isAudioMode() {
        return true;
    }

    /**
     * Same value as isAudioMode; each of these aliases returns its base method's answer.
     */
    public static boolean isSocialMode() {
        return isAudioMode();
    }

    public static boolean isGiftEnabled() {
        return isAudioMode();
    }

    public static boolean isEnabled() {
        return isAudioMode();
    }

    /** The wide (60 dp) level icon of the large-layout variants; this build uses the 17 dp one. */
    public static boolean isAppMode() {
        return false;
    }

    public static boolean isNewMode() {
        return isAppMode();
    }

    public static boolean isPhotoMode() {
        return isAppMode();
    }

    /** The reduced variants hide guard, verify and fans medal; this build has them all. */
    public static boolean isSimpleMode() {
        return false;
    }

    public static boolean isSpecialMode() {
        return isSimpleMode();
    }

    public static boolean isRestrictedMode() {
        return isSimpleMode();
    }

    public static boolean isRestricted() {
        return isSimpleMode();
    }

    public static boolean isNativeMode() {
        return isSimpleMode();
    }

    public static boolean isLiteMode() {
        return false;
    }

    public static boolean isWebMode() {
        return false;
    }

    public static boolean isTabIndexMode() {
        return false;
    }

    public static boolean shouldHideVideos() {
        return false;
    }

    public static boolean shouldShowAppName() {
        return true;
    }

    public static int getInt(String key) {
        try {
            Bundle meta = AndroidUtils.getContext().getPackageManager().getApplicationInfo(
                    AndroidUtils.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getInt also yields 0 when the key holds a non-integer value, so a string
            // entry reads as 0.
            return meta == null ? 0 : meta.getInt(key);
        } catch (Exception e) {
            // Any failure, such as a null context or a failed package lookup, also gives 0, which
            // callers cannot tell apart from a stored 0.
            return 0;
        }
    }

    public static int getIntValue(String key) {
        return getInt(key);
    }
}
