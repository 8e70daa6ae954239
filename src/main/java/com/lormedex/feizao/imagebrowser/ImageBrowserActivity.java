/*
 * Shows a list of photo addresses in a ViewPager with an "n/total" indicator and can delete pages.
 * urls is the one list that both the adapter and the indicator read. A delete removes the address
 * from urls, records it in deletedUrls and forces the pager to rebuild its pages. finish hands
 * deletedUrls back as the result, so closing by any path reports the deletions. initViews sets
 * viewPager and indicatorText, which initListeners and initData use, so it must run before them.
 */
package com.lormedex.feizao.imagebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.gj.basemodule.base.BaseMFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.image.ImageManager;

/**
 * Pages through photos (extra "image_url", a list of addresses, from "init_show_position").
 * With EXTRA_DELETABLE the shown photo can be deleted; the deleted addresses go back as
 * "mDelUrls".
 */
public class ImageBrowserActivity extends BaseMFragmentActivity {

    public static final String EXTRA_DELETABLE = "deletable";
    public static final String EXTRA_IS_DOWNLOADABLE = "is_downloadable";
    public static final String SHOW_NUM_INDICATOR = "show_num_indicator";

    /**
     * The addresses being shown. This list shrinks on each delete.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * Addresses removed so far, in delete order. It is an ArrayList so it can go straight into
     * putStringArrayListExtra.
     */
    private final ArrayList<String> deletedUrls = new ArrayList<>();
    private ViewPager viewPager;
    private TextView indicatorText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_browser;
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.vp_images);
        indicatorText = findViewById(R.id.tv_indicator);
        View deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setVisibility(getIntent().getBooleanExtra(EXTRA_DELETABLE, false) ? View.VISIBLE : View.GONE);
        // The indicator shows unless the caller passes SHOW_NUM_INDICATOR as false. The delete
        // button stays hidden unless EXTRA_DELETABLE is true.
        indicatorText.setVisibility(getIntent().getBooleanExtra(SHOW_NUM_INDICATOR, true) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_delete).setOnClickListener(v -> deleteCurrent());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves urls empty: the pager shows nothing and the indicator reads 1/0.
        List<String> images = (List<String>) getIntent().getSerializableExtra("image_url");
        if (images != null) {
            urls.addAll(images);
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        // ViewPager clamps the start position into range, so asking for 7 with 3 photos opens the
        // last one.
        viewPager.setCurrentItem(getIntent().getIntExtra("init_show_position", 0));
        // Draws the first indicator text. Later updates come from the page listener and from
        // deleteCurrent.
        showIndicator();
    }

    private void showIndicator() {
        // One-based position over the count, so the third of five photos shows 3/5.
        indicatorText.setText((viewPager.getCurrentItem() + 1) + "/" + urls.size());
    }

    private void deleteCurrent() {
        if (urls.isEmpty()) {
            return;
        }
        // Removes the address of the current page and keeps it for the result. Deleting page 2 of
        // 3 leaves 2 photos and records that address.
        deletedUrls.add(urls.remove(viewPager.getCurrentItem()));
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page instead of keeping views for shifted addresses.
        viewPager.getAdapter().notifyDataSetChanged();
        // Deleting the last photo closes the browser, and finish then reports every deleted
        // address.
        if (urls.isEmpty()) {
            finish();
            return;
        }
        showIndicator();
    }

    @Override
    public void finish() {
        // The result is set only when something was deleted. Otherwise the caller gets the default
        // result with no data.
        if (!deletedUrls.isEmpty()) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("mDelUrls", deletedUrls));
        }
        super.finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a fresh ImageView, which destroyItem removes again, so no views are
            // reused.
            ImageView imageView = new ImageView(container.getContext());
            ImageManager.getInstance().builder().load(urls.get(position)).into(container.getContext(), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page stale on notifyDataSetChanged, which deleteCurrent needs so the
            // removal shows.
            return POSITION_NONE;
        }
    }
}
