package com.gj.basemodule.utils;

import java.io.File;
import java.io.IOException;

import tv.zenlemex.core.util.AndroidUtils;

public class TempFileUtils {

    /** a new empty file in the app's external pictures (else cache) directory, for the camera */
    public static File createTempFile() {
        File dir = AndroidUtils.getContext().getExternalCacheDir();
        if (dir == null) {
            dir = AndroidUtils.getContext().getCacheDir();
        }
        try {
            dir.mkdirs();
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        }
    }
}
