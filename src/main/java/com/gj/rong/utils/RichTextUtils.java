/*
 * Turns chat text into a SpannableString in which each "[/u<hex>]" marker is covered by an
 * ImageSpan of its emoji drawable. Drawables come from the caller's ImageGetter or else from
 * EmojiManager. Each is sized square to the watcher's view text size, and the result is then cut
 * by the watcher. A marker with no drawable stays as plain text.
 */
package com.gj.rong.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.gj.rong.emoji.EmojiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat text with its emoji markers ("[/u1F600]") shown as emoji images.
 */
public class RichTextUtils {

    /**
     * Group 1 is the hex digits between "[/u" and "]", passed on as the emoji name.
     */
    private static final Pattern EMOJI = Pattern.compile("\\[/u([0-9A-Fa-f]+)]");

    /**
     * The text with each known emoji marker as an image the height of the watcher's view text,
     * cut to the watcher's length; imageGetter, when given, supplies the images by emoji name.
     */
    public static SpannableString toSpannable(Context context, String text, MaxLengthWatcher watcher, Html.ImageGetter imageGetter) {
        // Null text becomes empty, so the result is never null.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // 0 means there is no view to size by, and each drawable then keeps its own intrinsic
        // height.
        int size = watcher == null ? 0 : (int) watcher.getView().getTextSize();
        Matcher matcher = EMOJI.matcher(spannable);
        while (matcher.find()) {
            String name = matcher.group(1);
            // A given getter replaces EmojiManager completely; when it returns null the marker is
            // left as text.
            Drawable drawable = imageGetter != null ? imageGetter.getDrawable(name) : EmojiManager.getInstance(context).getDrawable(name);
            if (drawable != null) {
                // Square bounds; e.g. a text size of 42.0 px gives 42 by 42.
                int side = size > 0 ? size : drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, side, side);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Cutting comes last, so markers are matched on the full text.
        return watcher == null ? spannable : watcher.limit(spannable);
    }

    public static SpannableString getSpannable(Context context, String text, MaxLengthWatcher watcher, Html.ImageGetter imageGetter) {
        return toSpannable(context, text, watcher, imageGetter);
    }
}
