/*
 * Implements the app's image-loading interface on top of a shared image manager. Each loading
 * method first returns early when its Context is an Activity that is already destroyed. It then
 * builds one request on the manager's builder, adds placeholder, error, crop, corner, blur or size
 * options, and sends the request to an ImageView. Exceptions thrown while building or starting a
 * request are printed and swallowed. loadBitmap is the one path that blocks, returns a value and
 * lets exceptions through, while loadBitmapAsync reports through an ImageCallback instead of a
 * view. The only state is placeholderResId, which displayResized and displayWithPlaceholder read.
 */
package com.gj.basemodule.image.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.gj.basemodule.R;
import com.gj.basemodule.image.ImageCallback;
import com.gj.basemodule.image.ImageLoader;

import java.io.File;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import tv.zenlemex.core.image.ImageManager;
import tv.zenlemex.core.image.listener.ImageLoadListener;

public class ImageLoaderImpl implements ImageLoader {

    /**
     * Zero means "not set". displayWithPlaceholder then falls back to
     * R.drawable.icon_loading_mini.
     */
    private int placeholderResId;

    /**
     * Passing 0 here acts the same as the no-arg constructor: the default loading drawable is
     * used.
     */
    public ImageLoaderImpl(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    /**
     * Leaves placeholderResId at its default of 0, so placeholders fall back to icon_loading_mini.
     */
    public ImageLoaderImpl() {
    }

    public void loadImage(ImageView imageView, String path, int width, int height) {
        Context context = imageView.getContext();

        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Below that level, and for any
        // non-Activity context such as the application context, the load always goes ahead. The
        // same guard opens every loading method except loadBitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        try {
            // The path is wrapped in a File, so it must be a local filesystem path rather than a
            // URL.
            ImageManager.getInstance().builder().load(new File(path)).into(context, imageView);
        } catch (Exception e) {
            // The failure is only printed, so the caller gets no signal that the load did not
            // start.
            e.printStackTrace();
        }
    }

    @Override
    public <T> void displayResized(Context context, ImageView imageView, T t
            , Integer defaultDrawable, Integer imgSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        // When placeholderResId is 0 the placeholder becomes icon_loading_mini, and the image is
        // cropped around its center to the override size.
        try {
            // The parameters named defaultDrawable and imgSize are the target width and height.
            ImageManager.getInstance().builder().load(t)
                    .placeholder(placeholderResId == 0 ? R.drawable.icon_loading_mini : placeholderResId)
                    .transformations(new int[]{7})
                    .cropType(CropTransformation.CropType.CENTER)
                    .overrideWidth(defaultDrawable)
                    .overrideHeight(imgSize)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void display(Context context, ImageView imageView, T t) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        try {
            // bg_user_default serves as both placeholder and error image, so a failed load looks
            // the same as a pending one.
            ImageManager.getInstance().builder().load(t)
                    .error(R.drawable.bg_user_default)
                    .placeholder(R.drawable.bg_user_default)
                    .transformations(new int[]{2})
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void displayWithPlaceholder(Context context, ImageView imageView,
                                           T t, int round) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        try {
            // The corner radius round applies to all four corners after a center crop, and the
            // placeholder uses the same zero fallback as displayResized.
            ImageManager.getInstance().builder().load(t)
                    .cropType(CropTransformation.CropType.CENTER)
                    .placeholder(placeholderResId == 0 ? R.drawable.icon_loading_mini : placeholderResId)
                    .transformations(new int[]{4})
                    .cornerType(RoundedCornersTransformation.CornerType.ALL)
                    .cornerRadius(round)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void displayCircle(Context context, ImageView imageView, T t) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        try {
            // Only the manager's defaults apply here: no placeholder, error image or
            // transformation is set.
            ImageManager.getInstance().builder().load(t).into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> void displayCircleResized(Context context, ImageView imageView, T t,
                                         Integer defaultDrawable, Integer imgSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        try {
            // defaultDrawable is used as the placeholder resource id and imgSize as the error
            // resource id, and no override size is set.
            ImageManager.getInstance().builder()
                    .placeholder(defaultDrawable)
                    .error(imgSize)
                    .load(t)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> Bitmap loadBitmap(Context context, T t) throws Exception {
        // This call has no destroyed-Activity guard and no catch, so any load error reaches the
        // caller. So does a ClassCastException when the loaded drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ImageManager.getInstance().builder().load(t).get(context)).getBitmap();
    }

    @Override
    public <T> void loadBitmapAsync(@androidx.annotation.NonNull Context context,
                                    @androidx.annotation.NonNull T t,
                                    int size, int imgSize, final ImageCallback
            callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }
        try {
            // The target view is null, so results arrive only through the listener below. Each
            // listener event is forwarded to callback only when callback is non-null, and
            // size(size, imgSize) sets the requested dimensions.
            ImageManager.getInstance().builder()
                    .load(t)
                    .size(size, imgSize)
                    .listener(new ImageLoadListener() {
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (callback != null) {
                                callback.onLoadFailed(errorDrawable);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (callback != null) {
                                // The callback's first argument is always null here; only the
                                // placeholder is passed on.
                                callback.onLoadCleared(null, placeholder);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            if (callback != null) {
                                callback.onLoadStarted(placeholder);
                            }
                        }

                        @Override
                        public void onResourceReady(Drawable drawable) {
                            if (callback != null) {
                                callback.onResourceReady(drawable);
                            }
                        }
                    })
                    .into(context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearMemory(Context context) {
    }

    @Override
    public void trimMemory(Context context, int level) {
    }

    @Override
    public <T> void displayBlur(Context context, ImageView imageView, T t) {
        // Delegates with icon_loading as the placeholder resource and 0 as the error resource id.
        loadCircle(context, imageView, t, R.drawable.icon_loading, 0);
    }

    /**
     * Applies the given placeholder and error resource ids, then a blur radius of 2, before
     * targeting imageView. It is static and ignores placeholderResId.
     */
    private static <T> void loadCircle(Context context, ImageView imageView, T t, Integer defaultDrawable,
                                       Integer errorDrawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
        }

        try {
            ImageManager.getInstance().builder()
                    .placeholder(defaultDrawable)
                    .error(errorDrawable)
                    .load(t)
                    .blurRadius(2)
                    .into(context, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
