/*
 * Shows a tabbed ranking screen. A ViewPager gets its pages from RankPagerAdapter and is linked to
 * a TabLayout, all inside a SuperLoadingLayout that shows progress and result states. initData
 * starts the first load through the loading layout, which calls loadRank. loadRank fetches a
 * RankDataBean from UserApiService, passes it to the adapter and jumps to the second page.
 * isLoading stops reload from starting a second fetch while one is pending, and hasData decides
 * whether a failed fetch shows the error state or keeps the content already loaded.
 */
package com.lormedex.feizao.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.RankPagerAdapter;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.RankDataBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.google.android.material.tabs.TabLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RankFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RankPagerAdapter pagerAdapter;
    private SuperLoadingLayout loadingLayout;
    /**
     * True from the start of loadRank until onNext or onError runs; reload checks it so requests
     * never overlap.
     */
    private boolean isLoading;
    private UserApiService userService;
    /**
     * Set once any fetch returns non-null data and never cleared, so later failures set status 3
     * instead of 2.
     */
    private boolean hasData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected void initPresenter() {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        loadingLayout = rootView.findViewById(R.id.loadingPager);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves to the tapped page without the scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        pagerAdapter = new RankPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Hides the back control; the handler from initListener still finishes the host activity
        // if it is ever shown.
        rootView.findViewById(R.id.rlBack).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        rootView.findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Must be assigned before startLoading, because the loading callback runs loadRank, which
        // dereferences userService.
        userService = UserApiService.getInstance();
        loadingLayout.startLoading(() -> loadRank());
    }

    @Override
    public void initViews() {

    }

    public void reload() {
        // Public refresh entry; does nothing before initPresenter has found loadingLayout, or
        // while a fetch is still pending.
        if (loadingLayout != null && !isLoading) {
            loadingLayout.startLoading(() -> loadRank());
        }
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


    private void loadRank() {
        isLoading = true;
        // AutoDispose ties the subscription to this fragment's ON_DESTROY, so no callback touches
        // views after the fragment is destroyed.
        userService.getRankData()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<RankDataBean>() {
                    @Override
                    public void onNext(RankDataBean data) {
                        isLoading = false;
                        // A null result sets status 1 and still goes to the adapter below, which
                        // receives the null.
                        if (data == null) {
                            loadingLayout.setStatus(1);
                        } else {
                            hasData = true;
                            loadingLayout.setStatus(3);
                        }

                        pagerAdapter.setData(data);
                        // Every response opens the second page, whichever tab was showing before.
                        viewPager.setCurrentItem(1, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isLoading = false;
                        // Example: the first fetch fails with hasData false, so status 2 is shown;
                        // a fetch that fails after an earlier success sets status 3 and keeps the
                        // old pages.
                        if (!hasData) {
                            loadingLayout.setStatus(2);
                        } else {
                            loadingLayout.setStatus(3);
                        }
                    }
                });
    }

}
