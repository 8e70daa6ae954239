/*
 * Wraps SharedPreferences reads and writes by file name. Writes use apply, so the in-memory values
 * change at once while the disk write finishes in the background.
 */
package com.gj.basemodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Preferences: saveString/get use the app's preference file "cfg" (the one AppConfig reads).
 */
public class SharedPrefsUtil {

    public static final String FILE = "cfg";

    public static void saveString(Context context, String key, String value) {
        putString(context, FILE, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** replaces the file's content with the map's entries (as strings) */
    public static void saveMap(Context context, String file, Map<String, ?> map) {
        // clear takes effect before the puts whatever the call order, so keys not in the map are
        // removed. Every value is stored through String.valueOf, so a null value becomes the text
        // "null".
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }

    /** a value of "cfg", null when absent */
    public static Object get(String key) {
        // getAll returns the value with the type it was stored with, so a caller may get a String,
        // an Integer or another type.
        return AndroidUtils.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).getAll().get(key);
    }
}
