/*
 * Builds SpannableStrings for styled text: each text helper wraps the whole content in one span,
 * either a text appearance, a foreground colour from a resource, a parsed string or a ColorInt, an
 * underline, or an absolute size. The resource variants resolve a string id first and delegate to
 * the matching content helper. createImageSpan instead loads a bitmap and returns a one-character
 * string drawn as a FansMedalSpan.
 */
package com.lormedex.feizao.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.lormedex.feizao.R;
import com.lormedex.feizao.ui.FansMedalSpan;
import com.gj.basemodule.image.ImageLoaderManager;

public class SpanUtils {
    public static SpannableString createTextAppearanceSpan(Context context, String content, @StyleRes int resId) {
        SpannableString spannableString = new SpannableString(content);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end unstyled.
        spannableString.setSpan(new TextAppearanceSpan(context, resId), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createColorResSpan(Context context, String content, @ColorRes int colorId) {
        SpannableString spannableString = new SpannableString(content);
        // colorId is a resource id resolved through the context's resources, unlike
        // createUnderlineColorSpan, which takes an already resolved colour.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createColorSpan(String content, String color) {
        SpannableString spannableString = new SpannableString(content);
        // color must be a form Color.parseColor accepts, such as "#FF0000"; anything else throws
        // IllegalArgumentException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createColorResStringSpan(Context context, @StringRes int resId, @ColorRes int colorId) {
        return createColorResSpan(context, context.getString(resId), colorId);
    }

    /**
     * colorId is a ColorInt value, handed directly to ForegroundColorSpan without any resource
     * lookup.
     */
    public static SpannableString createUnderlineColorSpan(String content, @ColorInt int colorId) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the same range, so the text is underlined and coloured at once.
        spannableString.setSpan(new ForegroundColorSpan(colorId), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createAbsoluteSizeSpan(String content, int size) {
        SpannableString spannableString = new SpannableString(content);
        // size is in pixels; INCLUSIVE_EXCLUSIVE lets text inserted at the start take the same
        // size.
        spannableString.setSpan(new AbsoluteSizeSpan(size), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createUnderlineResSpan(Context context, @StringRes int resId, @ColorInt int colorId) {
        // The string resource is resolved first; colorId must already be a colour value.
        return createUnderlineColorSpan(context.getResources().getString(resId), colorId);
    }

    public static SpannableString createImageSpan(Context context, String imageUrl) {
        Drawable drawable = null;
        try {
            // loadBitmap returns the bitmap directly, so this call waits for the image to load.
            Bitmap bitmap = ImageLoaderManager.getInstance().loadBitmap(context, imageUrl);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            // Any failure while loading or wrapping falls back to the default fans medal drawable.
            drawable = context.getResources().getDrawable(R.drawable.icon_default_fans_medal);
        } finally {
            // Bounds are set in finally so both the loaded and the fallback drawable are sized to
            // their intrinsic width and height, which the span needs in order to draw.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // The single character is a placeholder that the medal span covers over the range 0 to 1.
        SpannableString spannableString = new SpannableString("a");
        spannableString.setSpan(new FansMedalSpan(drawable), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
