/*
 * Copies plain text to the system clipboard and builds one-character spans that draw a picture
 * inside text. A resource drawable is sized at once. A remote image goes through Glide into a
 * UrlDrawable placeholder whose inner image is filled in when loading ends, after which the
 * TextView is invalidated so the span redraws. Both builders share span(), which lays an ImageSpan
 * over a single space.
 */
package com.gj.rong.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Copying text, and small images (badges, icons) placed inside text.
 */
public class ClipboardUtils {

    /**
     * Puts text on the clipboard; false when there is nothing to copy.
     */
    public static boolean copy(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the plain text is stored.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    /**
     * One character showing the drawable resId, size pixels square.
     */
    public static SpannableString getImageSpan(int resId, int size) {
        Drawable drawable = AndroidUtils.getResources().getDrawable(resId);
        // The ImageSpan takes its width and height from these bounds, so the drawable must have
        // them before it is wrapped.
        drawable.setBounds(0, 0, size, size);
        return span(drawable);
    }

    /**
     * One character showing the image at url once loaded, size pixels square.
     */
    public static SpannableString getUrlImageSpan(final TextView view, String url, final int size) {
        final UrlDrawable drawable = new UrlDrawable();
        // Bounds are set before loading, so the span reserves a size by size square while the
        // image is still missing.
        drawable.setBounds(0, 0, size, size);
        // With a null or empty url nothing is loaded and the span stays a blank square.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(view).load(url).into(new CustomTarget<Drawable>(size, size) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The loaded drawable is pinned to the same square so it fills exactly the
                    // space the span reserved.
                    resource.setBounds(0, 0, size, size);
                    drawable.image = resource;
                    // Redraws the view so the placeholder's draw now reaches the loaded image.
                    view.invalidate();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        return span(drawable);
    }

    private static SpannableString span(Drawable drawable) {
        // The single space is the character the image replaces; the span covers index 0 to 1.
        SpannableString span = new SpannableString(" ");
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Draws the loaded image once there is one. */
    private static class UrlDrawable extends Drawable {
        /**
         * Null until Glide's callback sets it; until then draw paints nothing.
         */
        Drawable image;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Translucent, as the placeholder is fully empty before loading and the loaded image
            // may have transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
