/*
 * Declares the image operations the app uses without tying them to an image library. The generic T
 * lets one method take different source types, such as the URL strings and drawable ids that
 * ImageLoaderManager passes. loadBitmap returns synchronously and may throw, while loadBitmapAsync
 * reports through a callback instead.
 */
package com.gj.basemodule.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;


public interface ImageLoader {

    <T> void display(@NonNull Context context, @NonNull ImageView imageView, @NonNull T url);

    <T> void displayWithPlaceholder(@NonNull Context context, @NonNull ImageView imageView, @NonNull T url, @NonNull int placeholderId);

    <T> void displayCircle(@NonNull Context context, @NonNull ImageView imageView, @NonNull T url);

    <T> void displayBlur(@NonNull Context context, @NonNull ImageView imageView, @NonNull T url);

    <T> void displayResized(Context context, ImageView imageView, T url, Integer width, Integer height);

    <T> void loadBitmapAsync(@NonNull Context context, @NonNull T url, int width, int height, ImageCallback callback);

    <T> void displayCircleResized(Context context, ImageView imageView, T url, Integer width, Integer height);

    <T> Bitmap loadBitmap(Context context, T url) throws Exception;

    /**
     * Takes only a context and no view, so it acts on whatever the implementation keeps for the
     * app rather than on one image.
     */
    void clearMemory(Context context);

    /**
     * level arrives exactly as the caller gave it, because ImageLoaderManager forwards it
     * unchanged.
     */
    void trimMemory(Context context, int level);
}
