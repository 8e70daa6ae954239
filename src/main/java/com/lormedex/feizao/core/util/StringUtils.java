/*
 * Null-tolerant text tests, plus decrypt, which only Base64-decodes its input and reads the bytes
 * as UTF-8.
 */
package com.lormedex.feizao.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * String checks.
 */
public class StringUtils {

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(String text) {
        // String.trim strips only characters up to U+0020, so "  " is blank but a lone
        // non-breaking space is not.
        return text == null || text.trim().isEmpty();
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The push address as the server sends it: its JSON in Base64 (the wire form of the server
     * replacement); null for null.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which reaches the
        // caller.
        return new String(Base64.decode(encrypted, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
