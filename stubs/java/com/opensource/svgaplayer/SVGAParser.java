// Stand-in for the SVGA player's SVGAParser (com.opensource.svgaplayer, not served here):
// a renderer, not rebuilt. parse(name, callback) checks that the asset can be opened and hands an
// empty SVGAVideoEntity to onComplete on the main thread, or calls onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public class SVGAParser {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void parse(final String assetName, final ParseCompletion callback) {
        boolean found;
        // The asset is opened synchronously on the caller's thread here, while the real SVGAParser
        // reads and decodes it on a background thread.
        try (InputStream in = context.getAssets().open(assetName)) {
            found = in != null;
        } catch (Exception e) {
            found = false;
        }
        final boolean ok = found;
        handler.post(() -> {
            if (ok) {
                callback.onComplete(new SVGAVideoEntity(assetName));
            } else {
                callback.onError();
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
