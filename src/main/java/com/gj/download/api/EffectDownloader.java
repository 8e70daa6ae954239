/*
 * Downloads a URL into a given file synchronously, by waiting on the shared DownloadManager's
 * observable.
 */
package com.gj.download.api;

import java.io.File;

import tv.zenlemex.core.network.DownloadManager;

/**
 * Downloads effect files through the app's HTTP engine.
 */
public class EffectDownloader {

    private static final EffectDownloader INSTANCE = new EffectDownloader();

    public static EffectDownloader getInstance() {
        return INSTANCE;
    }

    /** blocking: the url's content into the file */
    public File download(String url, File file) {
        // blockingFirst holds the calling thread until the first emission and rethrows its error,
        // so callers run this off the main thread, as EffectLoader does.
        return DownloadManager.getInstance().download(url, file).blockingFirst();
    }
}
