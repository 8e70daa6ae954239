/*
 * Parallel tables of emoji drawables and their hex names, where index i of one matches index i of
 * the other.
 */
package com.gj.rong.emoji;

import com.gj.rong.R;

/**
 * The emoji of the panel: their images and names (the code point in hex), index by index.
 */
public class EmojiResources {

    public static final int[] resIds = {
            R.drawable.rc_emoji_1f600, R.drawable.rc_emoji_1f602, R.drawable.rc_emoji_1f609, R.drawable.rc_emoji_1f60d,
            R.drawable.rc_emoji_1f618, R.drawable.rc_emoji_1f621, R.drawable.rc_emoji_1f622, R.drawable.rc_emoji_1f44d};

    /**
     * It must keep the same order and length as resIds, because EmojiManager uses an index found
     * here to read resIds.
     */
    public static final String[] names = {"1F600", "1F602", "1F609", "1F60D", "1F618", "1F621", "1F622", "1F44D"};
}
