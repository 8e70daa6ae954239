/*
 * Loads one picture as a Bitmap. get() blocks the calling thread until Glide finishes, so load
 * must run off the main thread, and failures come out as the thrown exception.
 */
package com.lormedex.feizao.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.gj.effect.EffectLoader;

/**
 * The pictures of the room's face and gift effects, through the app's image engine.
 */
public class EffectImageLoader implements EffectLoader.ImageLoader {

    @Override
    public Bitmap load(Context context, String url) throws Exception {
        return Glide.with(context).asBitmap().load(url).submit().get();
    }
}
