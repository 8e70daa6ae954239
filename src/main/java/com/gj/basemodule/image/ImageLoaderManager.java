/*
 * Gives the app one entry point for image loading. getInstance() builds a singleton whose
 * constructor installs ImageLoaderImpl as the static loader unless one was already set. The
 * instance methods narrow the generic source to concrete String or Integer types before
 * forwarding. Because the loader is static and read on every call, setLoader swaps it for all
 * callers at any time. Calling setLoader before the first getInstance() means the default is never
 * created.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.gj.basemodule.image.impl.ImageLoaderImpl;

import tv.zenlemex.core.image.ImageManager;

/**
 * Facade over one static ImageLoader. Every method but loadAvatar only forwards to that loader.
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;
    /**
     * Static, so it is shared by every caller and independent of the instance, and reassigning it
     * changes the target of calls made through an already obtained manager.
     */
    private static ImageLoader loader;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                // The second check inside the lock stops a thread that waited on the lock from
                // building another manager and running the constructor again.
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    private ImageLoaderManager() {
        // Fills in the default only when nothing is set yet, so a loader passed to setLoader
        // earlier survives construction.
        if (loader == null) {
            loader = new ImageLoaderImpl();
        }
    }

    /**
     * Needs no instance and takes no lock, and the new loader is used from the next forwarded call
     * onward.
     */
    public static void setLoader(ImageLoader l) {
        loader = l;
    }

    public void displayResized(Context context, ImageView view,
                               String url, Integer width, Integer height) {
        loader.displayResized(context, view, url, width, height);
    }

    public void displayResized(Context context, ImageView view,
                               int resId, Integer width, Integer height) {
        // resId is boxed to Integer and reaches the loader's generic T as a resource id rather
        // than a URL string.
        loader.displayResized(context, view, resId, width, height);
    }

    public void display(Context context, ImageView view, String url) {
        loader.display(context, view, url);
    }

    public void displayWithPlaceholder(Context context, ImageView view, String url, int placeholderId) {
        loader.displayWithPlaceholder(context, view, url, placeholderId);
    }

    /**
     * The one call that does not go through the loader: an avatar with its own placeholder and
     * error drawables, which the loader interface cannot take.
     */
    public void loadAvatar(Context context, ImageView view, String url, int placeholderId, int errorId) {
        // Goes straight to the core ImageManager builder, so a loader swapped in with setLoader
        // has no effect on avatars.
        ImageManager.getInstance().builder().load(url).placeholder(placeholderId).error(errorId).into(context, view);
    }

    public void displayCircle(Context context, ImageView view, String url) {
        loader.displayCircle(context, view, url);
    }

    public void display(Context context, ImageView view, Integer drawable) {
        loader.displayCircle(context, view, drawable);
    }

    public void loadBitmapAsync(@NonNull Context context, @NonNull String url, int width, int height, ImageCallback callback) {
        loader.loadBitmapAsync(context, url, width, height, callback);
    }

    public void loadBitmapAsync(@NonNull Context context, @NonNull String url, ImageCallback callback) {
        // Passes Integer.MIN_VALUE for both width and height and leaves it to the loader to decide
        // what size that value means.
        loader.loadBitmapAsync(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE, callback);
    }

    public void displayCircleResized(Context context, ImageView view, String url, Integer width, Integer height) {
        loader.displayCircleResized(context, view, url, width, height);
    }

    public void displayCircleResized(Context context, ImageView view, Integer drawable, Integer width, Integer height) {
        loader.displayCircleResized(context, view, drawable, width, height);
    }

    public Bitmap loadBitmap(Context context, String url) throws Exception {
        // Any exception thrown by the loader propagates unchanged to the caller.
        return loader.loadBitmap(context, url);
    }

    public Bitmap loadBitmap(Context context, Integer drawable) throws Exception {
        return loader.loadBitmap(context, drawable);
    }

    public void displayCircle(Context context, ImageView view, Integer drawable) {
        loader.displayCircle(context, view, drawable);
    }

    public void displayBlur(Context context, ImageView imageView, String url) {
        loader.displayBlur(context, imageView, url);
    }

    public void clearMemory(Context context) {
        // Both memory calls go to the loader installed at call time, so after a setLoader swap
        // they act on the new loader, not the one that displayed earlier images.
        loader.clearMemory(context);
    }

    public void trimMemory(Context context, int level) {
        loader.trimMemory(context, level);
    }
}
