/*
 * Shows three rank lists (daily, weekly and total) as tabs over a ViewPager, each a
 * SocialLiveRankFragment built with the same rid and rankType. The adapter keeps the three child
 * fragments in a list so the parent can call loadData on them directly. The first page loads after
 * a short delay, and each later tab selection loads its page again.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.google.android.material.tabs.TabLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 日榜、周榜、总榜的榜单列表
 */
public class LiveStarRankFragment extends BaseMvpFragment {
    private static final String RANK_TYPE_KEY = "RANK_TYPE";
    private static final String RANK_RID_KEY = "RANK_RID";
    public TabLayout tabLayout;
    public ViewPager viewPager;
    private RankPagerAdapter2 pagerAdapter;

    public static LiveStarRankFragment newInstance(int rankType,String rid){
        LiveStarRankFragment socialRankFragment = new LiveStarRankFragment();
        Bundle args = new Bundle();
        args.putInt(RANK_TYPE_KEY, rankType);
        args.putString(RANK_RID_KEY, rid);
        socialRankFragment.setArguments(args);
        return socialRankFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_rank_container;
    }

    @Override
    protected void initViews() {
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        int rankType = getArguments().getInt(RANK_TYPE_KEY);
        String rid = getArguments().getString(RANK_RID_KEY);
        // Child fragments use the child FragmentManager, so they are tied to this fragment and not
        // to the activity.
        pagerAdapter = new RankPagerAdapter2(getChildFragmentManager(),rankType,rid);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two neighbours any page can have, so all three pages stay
        // created once built.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // Waits 500 ms, then loads the first (daily) page on the main thread; AutoDispose cancels
        // the timer at ON_DESTROY so the callback cannot run on a destroyed view.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(tick -> {
                    if(pagerAdapter.getItem(0)!= null){
                        ((SocialLiveRankFragment)pagerAdapter.getItem(0)).loadData();
                    }
                });
    }


    @Override
    protected void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps to the page without a scroll animation, then reloads that page, so every
                // selection of a tab fetches its data again; reselecting the current tab does
                // nothing.
                viewPager.setCurrentItem(tab.getPosition(),false);
                ((SocialLiveRankFragment)pagerAdapter.getItem(tab.getPosition())).loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 榜单ViewPager的适配器
     */
    private class RankPagerAdapter2 extends FragmentPagerAdapter {
        private int rankType;
        private String rid;
        /**
         * Index 0 is day, 1 is week and 2 is all, matching getPageTitle and the parent's casts.
         */
        private ArrayList<SocialLiveRankFragment> fragments;

        public RankPagerAdapter2(FragmentManager fm,int rankType,String rid) {
            super(fm);
            this.rankType = rankType;
            this.rid = rid;
            fragments = new ArrayList<>();
            SocialLiveRankFragment daliyFragment = SocialLiveRankFragment.newInstance(rid,"day",rankType);
            SocialLiveRankFragment weeklyFragment = SocialLiveRankFragment.newInstance(rid,"week",rankType);
            SocialLiveRankFragment allFragment = SocialLiveRankFragment.newInstance(rid,"all",rankType);
            fragments.add(daliyFragment);
            fragments.add(weeklyFragment);
            fragments.add(allFragment);
        }
        @Override
        public Fragment getItem(int position) {
            // This returns the instances held in the list, built in the constructor or restored in
            // instantiateItem, not new ones, so the casts to SocialLiveRankFragment in the parent
            // always hold.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore the FragmentManager can hand back an existing fragment instead
            // of the one built in the constructor; storing it keeps the list pointing at the
            // attached instance.
            SocialLiveRankFragment fragment = (SocialLiveRankFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the three fragments added in the constructor, or getItem would index past
            // the list.
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position){
                case 0:
                    title = "日榜";
                    break;
                case 1:
                    title = "周榜";
                    break;
                // Position 2 falls through to the total-rank title.
                default:
                    title = "总榜";
            }
            return title;
        }

    }

}
