/*
 * Wraps a ViewPager whose adapter builds a fresh ImageView per page and asks the FitItemAdapter to
 * fill it, reading the items list that setData replaces. Autoplay is one posted Runnable,
 * nextPage, that turns a page and reposts itself. schedule is the single place that cancels and
 * reposts it, and it posts only when autoplay is on, there are at least two items and the view is
 * attached. Attaching restarts the cycle and detaching cancels it.
 */
package com.lormedex.feizao.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of pictures: one page per item, each page an ImageView that the item adapter fills;
 * a tap reports the item's position. With autoplay on and more than one item it turns to the next
 * page every few seconds, back to the first after the last.
 */
public class BannerView extends FrameLayout {

    /** Fills the picture of the item at position. */
    public interface FitItemAdapter {
        void fit(ImageView imageView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final long AUTO_PLAY_INTERVAL_MILLIS = 4000L;

    private final ViewPager viewPager;
    private final List<Object> items = new ArrayList<>();
    private FitItemAdapter fitItemAdapter;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlayable = true;

    /**
     * Wraps from the last page to the first: with 3 items, page 2 turns to (2 + 1) % 3 = 0. It
     * reposts through schedule, so turning off autoplay or detaching stops the chain.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size());
            }
            schedule();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (fitItemAdapter != null) {
                    fitItemAdapter.fit(imageView, position);
                }
                // The position is fixed when the page is made. Pages are remade on every data
                // change, so it stays matched to items.
                imageView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Makes the pager drop and rebuild every page on notifyDataSetChanged, so new data
                // gets new pictures and click positions.
                return POSITION_NONE;
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFitItemAdapter(FitItemAdapter adapter) {
        this.fitItemAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Takes effect at once: turning it off cancels the pending turn.
     */
    public void setAutoPlayable(boolean autoPlayable) {
        this.autoPlayable = autoPlayable;
        schedule();
    }

    /** Shows the items from the first page on. */
    public void setData(List<?> data) {
        items.clear();
        // Copies the entries into items; data must not be null.
        items.addAll(data);
        viewPager.getAdapter().notifyDataSetChanged();
        // Jumps to the first page without animation, then restarts the autoplay delay from zero.
        viewPager.setCurrentItem(0, false);
        schedule();
    }

    private void schedule() {
        // Removing first keeps at most one nextPage pending, however often schedule is called.
        removeCallbacks(nextPage);
        if (autoPlayable && items.size() > 1 && isAttachedToWindow()) {
            postDelayed(nextPage, AUTO_PLAY_INTERVAL_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
