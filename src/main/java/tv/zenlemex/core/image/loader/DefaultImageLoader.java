/*
 * build turns a Builder's fields into one Glide request with placeholder, error, size and
 * transformations, and both entry points start from it. load hands it to an ImageView, bridging
 * two callbacks through a RequestListener, or, with no view, to a CustomTarget that forwards all
 * four to the listener. get submits it and blocks on the result.
 */
package tv.zenlemex.core.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import tv.zenlemex.core.image.ImageManager;

/**
 * Carries out ImageManager's requests with Glide.
 */
public class DefaultImageLoader {

    /**
     * With a view and no listener, nothing reports back; with no view and no listener, the
     * drawable is loaded and then dropped.
     */
    public void load(Context context, final ImageManager.Builder request, ImageView view) {
        RequestBuilder<Drawable> builder = build(context, request);
        if (view != null) {
            if (request.listener != null) {
                builder = builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        request.listener.onLoadFailed(null);
                        // Returning false lets Glide go on to show the error drawable in the view;
                        // true would stop that.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        request.listener.onResourceReady(resource);
                        // False again, so the view still receives the drawable.
                        return false;
                    }
                });
            }
            builder.into(view);
            return;
        }
        // A CustomTarget made with no size asks Glide for the original size unless build set an
        // override.
        builder.into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                if (request.listener != null) {
                    request.listener.onLoadStarted(placeholder);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (request.listener != null) {
                    request.listener.onLoadFailed(errorDrawable);
                }
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (request.listener != null) {
                    request.listener.onResourceReady(resource);
                }
            }

            // Glide calls this when the request is cleared; the listener must stop using any
            // drawable it received.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                if (request.listener != null) {
                    request.listener.onLoadCleared(placeholder);
                }
            }
        });
    }

    public Drawable get(Context context, ImageManager.Builder request) throws Exception {
        // submit() with no size loads the override size if set, else the original; get() waits,
        // and a failed load arrives as an ExecutionException.
        return build(context, request).submit().get();
    }

    @SuppressWarnings("unchecked")
    private RequestBuilder<Drawable> build(Context context, ImageManager.Builder request) {
        RequestOptions options = new RequestOptions();
        // Zero means unset for resource ids, so a placeholder or error of 0 adds nothing.
        if (request.placeholder != 0) {
            options = options.placeholder(request.placeholder);
        }
        if (request.error != 0) {
            options = options.error(request.error);
        }
        if (request.overrideWidth != 0 && request.overrideHeight != 0) {
            options = options.override(request.overrideWidth, request.overrideHeight);
        }
        // List order is the order Glide applies them: crop to the override size, round corners,
        // cut a circle, then blur. With crop and circle both set, the circle is cut from the
        // cropped image.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (request.has(ImageManager.TRANSFORM_CROP)) {
            transformations.add(new CropTransformation(request.overrideWidth, request.overrideHeight, request.cropType));
        }
        if (request.has(ImageManager.TRANSFORM_ROUNDED_CORNERS)) {
            transformations.add(new RoundedCornersTransformation(request.cornerRadius, 0, request.cornerType));
        }
        if (request.has(ImageManager.TRANSFORM_CIRCLE)) {
            transformations.add(new CircleCrop());
        }
        if (request.blurRadius > 0) {
            transformations.add(new BlurTransformation(request.blurRadius));
        }
        if (!transformations.isEmpty()) {
            // A generic array cannot be created, so a raw Transformation array is used, which is
            // what the unchecked suppression covers.
            options = options.transform(transformations.toArray(new Transformation[0]));
        }
        return Glide.with(context).load(request.model).apply(options);
    }
}
