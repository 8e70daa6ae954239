/*
 * Resolves paths under the app's private files directory, copies streams into files and makes
 * image files for the camera in a cache directory. writeFile takes a directory path and a name,
 * and deleteFile takes a path appended to the root. createTempFile picks the external cache before
 * the internal one.
 */
package com.gj.basemodule.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tv.zenlemex.core.util.AndroidUtils;

public class TempFileUtils {

    /** the app's files directory (no trailing separator); the other paths here are under it */
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** the last part of a path */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** copies the stream into dir/name (the directory is made) and closes it */
    public static void writeFile(String dir, String name, InputStream in) throws IOException {
        new File(dir).mkdirs();
        // Try-with-resources closes the caller's stream and the output even when a write fails;
        // read returns -1 at the end, which stops the loop.
        try (InputStream input = in; OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** deletes a file given by its path under the root path */
    public static boolean deleteFile(String relativePath) {
        // The path is appended without a separator, so it must start with one: "/a.png" deletes
        // <files>/a.png. Gives false when the file does not exist or cannot be deleted.
        return new File(getRootPath(AndroidUtils.getContext()) + relativePath).delete();
    }

    /** a new empty file in the app's external pictures (else cache) directory, for the camera */
    public static File createTempFile() {
        File dir = AndroidUtils.getContext().getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, and then the
        // internal cache is used.
        if (dir == null) {
            dir = AndroidUtils.getContext().getCacheDir();
        }
        try {
            dir.mkdirs();
            // createTempFile inserts random characters between the prefix and the suffix and
            // creates the empty file. If that fails, the fallback File names a path that does not
            // exist yet.
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        }
    }
}
