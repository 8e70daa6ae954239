/*
 * Shows ranking lists as ViewPager pages with a linked TabLayout and loads their data through
 * UserApiService into RankPagerAdapter. Setup is split between initViews, which finds the views
 * and wires the tabs and adapter, and initData, which hooks the load into SuperLoadingLayout;
 * initData relies on loadingLayout having been found already. When theme type 8 is active, a
 * separate layout is used, the selected tab's text is drawn bold and the others go back to normal
 * weight. The loading layout's status shows whether data arrived, came back null or failed.
 */
package com.lormedex.feizao.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.RankPagerAdapter;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.RankDataBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.google.android.material.tabs.TabLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * 排行榜
 */
public class RankActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RankPagerAdapter pagerAdapter;
    private SuperLoadingLayout loadingLayout;

    private UserApiService userManager;

    @Override
    protected int getLayoutId() {
        // Theme type 8 selects its own layout, and every other theme value falls back to the
        // default layout.
        if (8 == ThemeConfig.getInstance().themeType) {
            return R.layout.activity_rank_theme_8;
        } else {
            return R.layout.activity_rank;
        }
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild nearby rank pages.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = findViewById(R.id.tab_layout);
        loadingLayout = findViewById(R.id.loadingPager);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps to the page without the smooth scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
                if (8 == ThemeConfig.getInstance().themeType) {
                    String tabSelectText = tab.getText().toString();
                    // Empty tab text is left untouched; otherwise the text is rebuilt as a
                    // SpannableString with a bold span over its whole length.
                    if (!TextUtils.isEmpty(tabSelectText)) {
                        SpannableString spanStr = new SpannableString(tabSelectText);
                        //粗体
                        spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tab.setContentDescription(null);
                        tab.setText(spanStr);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Mirrors onTabSelected but resets the span to normal weight, so only the selected
                // tab looks bold.
                if (8 == ThemeConfig.getInstance().themeType) {
                    String tabUnSelectText = tab.getText().toString();
                    if (!TextUtils.isEmpty(tabUnSelectText)) {
                        SpannableString spanStr = new SpannableString(tabUnSelectText);
                        //常规
                        spanStr.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tab.setContentDescription(null);
                        tab.setText(spanStr);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userManager = UserApiService.getInstance();
        // The fetch is not started here; loading begins only when the loading layout invokes this
        // listener.
        loadingLayout.setOnLoadDataListener(() -> loadRankData());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            onBackPressed();
        }
    }

    private void loadRankData() {
        // AutoDispose ties the subscription to ON_DESTROY, so no callback touches the views after
        // the activity is destroyed.
        userManager.getRankData()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<RankDataBean>() {
                    @Override
                    public void onNext(RankDataBean rankDataBean) {
                        // A null bean sets status 1 and any other bean sets status 3; in both
                        // cases the bean, null included, goes to the adapter and the pager returns
                        // to the first page.
                        if (null == rankDataBean) {
                            loadingLayout.setStatus(1);
                        } else {
                            loadingLayout.setStatus(3);
                        }
                        pagerAdapter.setData(rankDataBean);
                        viewPager.setCurrentItem(0, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps ApiObserver's own error handling before the layout
                        // is set to status 2.
                        super.onError(e);
                        loadingLayout.setStatus(2);
                    }
                });
    }

    @Override
    public void onRetry() {

    }
}
