/*
 * Declares the four callbacks an image load reports, each passing the drawable for that stage.
 */
package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

/**
 * The stages of an asynchronous image load.
 */
public interface ImageCallback {
    void onLoadFailed(Drawable errorDrawable);

    void onLoadCleared(Object resource, Drawable placeholder);

    void onLoadStarted(Drawable placeholder);

    void onResourceReady(Drawable drawable);
}
