/*
 * Fetches an effect file by URL and hands back an EffectComposition. load() runs fetch on a new
 * thread: the file comes from the file cache, or from a hash-named file in cacheDir, and is
 * downloaded only if it is missing or empty. The result, or null after any exception, is posted to
 * the listener on the main looper. The builder setters are meant to be called before load.
 */
package com.gj.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.gj.download.api.EffectDownloader;
import com.gj.download.api.EffectFileCache;

import java.io.File;

/**
 * Loads an effect by its URL: the file is taken from the cache (cacheDir, or the file cache) or
 * downloaded into it, in the background; the listener gets the effect, or null, on the main thread.
 */
public class EffectLoader {

    private final Context context;
    private File cacheDir;
    private EffectDownloader downloader = EffectDownloader.getInstance();
    private EffectFileCache fileCache;
    private ImageLoader imageLoader;

    private EffectLoader(Context context) {
        // The application context is kept, so a background load never holds an Activity.
        this.context = context.getApplicationContext();
        this.cacheDir = new File(this.context.getCacheDir(), "effect");
    }

    public static EffectLoader with(Context context) {
        return new EffectLoader(context);
    }

    public EffectLoader cacheDir(File cacheDir) {
        this.cacheDir = cacheDir;
        return this;
    }

    public EffectLoader downloader(EffectDownloader downloader) {
        this.downloader = downloader;
        return this;
    }

    /** Fetches the pictures an effect names, for its renderer. */
    public interface ImageLoader {
        Bitmap load(Context context, String url) throws Exception;
    }

    public EffectLoader setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public EffectLoader fileCache(EffectFileCache fileCache) {
        this.fileCache = fileCache;
        return this;
    }

    public void load(final String url, final String type, final EffectLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; the blocking download runs there.
        new Thread(() -> {
            EffectComposition composition = null;
            try {
                composition = EffectComposition.of(fetch(url), type);
            } catch (Exception e) {
                // Any failure, including a download error rethrown by blockingFirst, leaves the
                // composition null, and the listener gets null.
                com.gj.effect.util.EffectLog.d("EffectLoader", "load failed: " + url + " " + e);
            }
            final EffectComposition result = composition;
            // The listener is always called exactly once, on the main thread, whether the load
            // worked or not.
            main.post(() -> listener.onLoadComplete(result));
        }).start();
    }

    File fetch(String url) {
        File cached = fileCache != null ? fileCache.getFile(url) : null;
        if (cached == null) {
            cacheDir.mkdirs();
            // The name is the hex of the URL's hashCode; a hashCode of -1 gives the file
            // "ffffffff".
            cached = new File(cacheDir, Integer.toHexString(url.hashCode()));
        }
        // A non-empty file counts as already downloaded. A missing file has length 0, so it is
        // downloaded.
        if (cached.length() > 0) {
            return cached;
        }
        return downloader.download(url, cached);
    }
}
