/*
 * Callbacks for one request. When a view is given, only onLoadFailed and onResourceReady are
 * called, with null for the error drawable.
 */
package tv.zenlemex.core.image.listener;

import android.graphics.drawable.Drawable;

/**
 * Told how an image load goes.
 */
public interface ImageLoadListener {

    void onLoadFailed(Drawable errorDrawable);

    void onLoadCleared(Drawable placeholder);

    void onLoadStarted(Drawable placeholder);

    void onResourceReady(Drawable drawable);
}
