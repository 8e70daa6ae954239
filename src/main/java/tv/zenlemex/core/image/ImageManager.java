/*
 * Image requests are described on a mutable inner Builder got from the singleton's builder(). Each
 * setter stores one value and returns the same Builder for chaining, and into or get then hands
 * the whole Builder to the installed DefaultImageLoader, which reads its public fields directly.
 * init swaps that loader, and because Builder is an inner class it reads the manager's current
 * loader when into or get runs, not when it was made.
 */
package tv.zenlemex.core.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import jp.wasabeef.glide.transformations.CropTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import tv.zenlemex.core.image.listener.ImageLoadListener;
import tv.zenlemex.core.image.loader.DefaultImageLoader;

/**
 * The image engine: a request is built with builder() and carried out by the installed loader.
 */
public class ImageManager {

    /** Transformation codes for {@link Builder#transformations(int...)}. */
    public static final int TRANSFORM_CIRCLE = 2;
    public static final int TRANSFORM_ROUNDED_CORNERS = 4;
    public static final int TRANSFORM_CROP = 7;

    private static final ImageManager INSTANCE = new ImageManager();

    private DefaultImageLoader loader = new DefaultImageLoader();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Passing null makes every later into or get throw NullPointerException.
     */
    public void init(DefaultImageLoader loader) {
        this.loader = loader;
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        public Object model;
        public int placeholder;
        public int error;
        /**
         * Codes are compared only by equality in has, so their order and repeats do not matter;
         * the loader applies crop, then rounded corners, then circle, whatever order was given. An
         * empty array means none of the three.
         */
        public int[] transformations = new int[0];
        /**
         * Read only when TRANSFORM_CROP is requested; the crop size then comes from overrideWidth
         * and overrideHeight.
         */
        public CropTransformation.CropType cropType = CropTransformation.CropType.CENTER;
        public int overrideWidth;
        public int overrideHeight;
        public RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        /**
         * Used only with TRANSFORM_ROUNDED_CORNERS, while blurRadius needs no code and applies
         * whenever it is above zero.
         */
        public int cornerRadius;
        public int blurRadius;
        public ImageLoadListener listener;
        public ImageView.ScaleType scaleType;

        public Builder load(Object model) {
            this.model = model;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder error(int error) {
            this.error = error;
            return this;
        }

        /**
         * Replaces any earlier list rather than adding to it; calling it with no arguments clears
         * the list.
         */
        public Builder transformations(int... transformations) {
            this.transformations = transformations;
            return this;
        }

        public Builder cropType(CropTransformation.CropType cropType) {
            this.cropType = cropType;
            return this;
        }

        public Builder overrideWidth(int width) {
            this.overrideWidth = width;
            return this;
        }

        public Builder overrideHeight(int height) {
            this.overrideHeight = height;
            return this;
        }

        /**
         * The loader overrides the size only when both values are non-zero, so size(120, 0) leaves
         * the image at its natural size.
         */
        public Builder size(int width, int height) {
            return overrideWidth(width).overrideHeight(height);
        }

        public Builder cornerType(RoundedCornersTransformation.CornerType cornerType) {
            this.cornerType = cornerType;
            return this;
        }

        public Builder cornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder blurRadius(int radius) {
            this.blurRadius = radius;
            return this;
        }

        public Builder listener(ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Scale type given to the view when the image is shown in it.
         */
        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * Shows the image in view; with no view, only the listener hears of it.
         */
        public void into(Context context, ImageView view) {
            // Set before the loader starts, so the view already has this scale type when the
            // request reaches it.
            if (view != null && scaleType != null) {
                view.setScaleType(scaleType);
            }
            loader.load(context, this, view);
        }

        /**
         * Loads the image at once, off the main thread.
         */
        public Drawable get(Context context) throws Exception {
            // No view or listener takes part; a failed load surfaces only as the exception thrown
            // here.
            return loader.get(context, this);
        }

        public boolean has(int transformation) {
            for (int t : transformations) {
                if (t == transformation) {
                    return true;
                }
            }
            return false;
        }
    }
}
