/*
 * Builds absolute paths for named files in the app's own storage.
 */
package com.gj.effect.util;

import android.content.Context;

import java.io.File;

/**
 * Paths of the app's own files.
 */
public class FilePathUtils {

    /** the path of a file of that name in the app's external files directory (else its files) */
    public static String getPath(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        return new File(dir != null ? dir : context.getFilesDir(), name).getAbsolutePath();
    }
}
