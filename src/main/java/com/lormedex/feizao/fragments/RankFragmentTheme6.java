/*
 * Shows the ranking screen used for the alternate theme. A ViewPager fed by RankPagerAdapterTheme6
 * is linked to a TabLayout and wrapped in a SuperLoadingLayout, with a background image that
 * changes for theme type 7. initData starts the first load through the loading layout, whose
 * callback runs loadRank. loadRank fetches a RankDataBean from UserApiService, gives it to the
 * adapter and opens the second page. isLoading blocks overlapping reloads, and hasData chooses
 * between the error state and keeping loaded content when a fetch fails.
 */
package com.lormedex.feizao.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.RankPagerAdapterTheme6;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.RankDataBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.google.android.material.tabs.TabLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RankFragmentTheme6 extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RankPagerAdapterTheme6 pagerAdapter;
    private SuperLoadingLayout loadingLayout;
    /**
     * Raised by loadRank and lowered in both onNext and onError; reload refuses to start while it
     * is true.
     */
    private boolean isLoading = false;
    private UserApiService userService;
    /**
     * Latches true after the first non-null response and is never reset.
     */
    private boolean hasData = false;

    private ImageView bgImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_theme_6;
    }

    @Override
    protected void initPresenter() {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Up to three pages on either side stay attached, so tab changes reuse their fragments.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        loadingLayout = rootView.findViewById(R.id.loadingPager);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Changes page without smooth scrolling.
                viewPager.setCurrentItem(tab.getPosition(), false);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new RankPagerAdapterTheme6(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The back control is hidden, although initListener still wires it to finish the host
        // activity.
        rootView.findViewById(R.id.rlBack).setVisibility(View.GONE);

        bgImage = (ImageView) rootView.findViewById(R.id.iv_rank_bg);
        // Only theme type 7 replaces the background drawable; other themes keep whatever the
        // layout sets.
        if (7 == ThemeConfig.getInstance().themeType) {
            bgImage.setImageResource(R.drawable.bg_ranking);
        }
    }

    @Override
    protected void initListener() {
        rootView.findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // userService has to exist before startLoading fires its callback into loadRank.
        userService = UserApiService.getInstance();
        loadingLayout.startLoading(() -> loadRank());
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack: {
                requireActivity().finish();
                break;
            }
        }
    }

    public void reload() {
        // Skips the refresh when views are not yet bound or a request is in flight.
        if (loadingLayout != null && !isLoading) {
            loadingLayout.startLoading(() -> loadRank());
        }
    }

    private void loadRank() {
        isLoading = true;
        userService.getRankData()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<RankDataBean>() {
                    @Override
                    public void onNext(RankDataBean data) {
                        isLoading = false;
                        // A null body sets status 1, and the null is still handed to the adapter.
                        if (data == null) {
                            loadingLayout.setStatus(1);
                        } else {
                            hasData = true;
                            loadingLayout.setStatus(3);
                        }

                        pagerAdapter.setData(data);
                        // Each successful response moves to the second page, without animation.
                        viewPager.setCurrentItem(1, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // isLoading is cleared before super.onError runs, so the flag is reset
                        // before the base observer handles the error.
                        isLoading = false;
                        super.onError(e);
                        // Example: with no earlier success the error status 2 shows; after any
                        // success status 3 stays and the previous pages remain visible.
                        if (!hasData) {
                            loadingLayout.setStatus(2);
                        } else {
                            loadingLayout.setStatus(3);
                        }
                    }
                });
    }

}
