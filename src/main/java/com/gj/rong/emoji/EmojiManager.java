/*
 * Process-wide helper for chat emoji. It formats the text marker for an emoji name, finds the
 * image for a name in the tables of EmojiResources, and wraps text in an ImageSpan so it shows as
 * an image at text size.
 */
package com.gj.rong.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Emoji as they travel in chat text: the marker "[/uXXXX]" of an emoji named by its code point,
 * shown as its image.
 */
public class EmojiManager {

    private static EmojiManager instance;
    private final Context context;

    private EmojiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazily created under a lock. The first caller's context is used, as its application context,
     * and later contexts are ignored.
     */
    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager(context);
        }
        return instance;
    }

    public String getEmojiText(String name) {
        // For example, "1F600" gives "[/u1F600]".
        return "[/u" + name + "]";
    }

    /**
     * The image of the emoji named name, or null for an unknown name.
     */
    public Drawable getDrawable(String name) {
        for (int i = 0; i < EmojiResources.names.length; i++) {
            // A linear, case-insensitive scan of the parallel arrays, so "1f600" also matches the
            // first entry.
            if (EmojiResources.names[i].equalsIgnoreCase(name)) {
                return context.getResources().getDrawable(EmojiResources.resIds[i]);
            }
        }
        return null;
    }

    /**
     * text shown as the image resId, the size of the text.
     */
    public SpannableString toSpannable(Context context, int resId, String text) {
        Drawable drawable = context.getResources().getDrawable(resId);
        // 18 scaled pixels; with a scaledDensity of 3 the image is 54x54 px.
        int size = (int) (context.getResources().getDisplayMetrics().scaledDensity * 18);
        drawable.setBounds(0, 0, size, size);
        SpannableString spannable = new SpannableString(text);
        // The span covers the whole text, so the text is shown as one image; empty text gives a
        // zero-length span.
        spannable.setSpan(new ImageSpan(drawable), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
