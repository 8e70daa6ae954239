/*
 * An AsyncTask that builds an EffectComposition from a file on disk. Relative paths resolve
 * against cacheDir. The listener gets the result, or null if the file is missing, on the UI
 * thread.
 */
package com.gj.effect;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Loads an effect from a local file (the first parameter of execute, a path in cacheDir or an
 * absolute one); the listener gets the effect, or null when there is no such file.
 */
public class LocalEffectLoadTask extends AsyncTask<String, Void, EffectComposition> {

    private final EffectLoadListener listener;
    private final File cacheDir;

    public LocalEffectLoadTask(Context context, EffectLoadListener listener, File cacheDir) {
        this.listener = listener;
        this.cacheDir = cacheDir;
    }

    @Override
    protected EffectComposition doInBackground(String... paths) {
        File file = new File(paths[0]);
        // Relative names such as "a.svga" become cacheDir/a.svga; with no cacheDir they stay
        // relative to the process's working directory.
        if (!file.isAbsolute() && cacheDir != null) {
            file = new File(cacheDir, paths[0]);
        }
        // A path ending in ".json" gives a Skottie item, and any other path gives SVGA; only
        // paths[0] is used.
        return file.exists() ? EffectComposition.of(file, paths[0].endsWith(".json") ? "skottie" : null) : null;
    }

    @Override
    protected void onPostExecute(EffectComposition composition) {
        listener.onLoadComplete(composition);
    }
}
