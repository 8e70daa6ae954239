/*
 * Shows two rank lists for one room as tabs over a ViewPager. The room id arrives as EXTRA_RID.
 * initViews links the tabs to the pager and to an adapter that starts with no pages, and initData
 * stores the room id and registers a load callback on the loading layout. When that callback
 * fires, showRankPages builds both LiveStarRankFragment pages with the room id, selects the first
 * page and updates the loading layout's status. The back view goes through onBackPressed.
 */
package com.lormedex.feizao.social.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.fragment.LiveStarRankFragment;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.ui.widget.SuperLoadingLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public class SocialLiveRankActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    public static final String EXTRA_RID = "EXTRA_RID";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RankPagerAdapter2 pagerAdapter;
    private SuperLoadingLayout loadingLayout;

    /**
     * Read from EXTRA_RID in initData and given to both rank fragments; getStringExtra leaves it
     * null when the launch intent lacks the extra.
     */
    private String roomId;
    private UserApiService userInfoManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_rank;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 3 pages on each side covers both pages here, so switching tabs keeps the
        // other page alive.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        loadingLayout = (SuperLoadingLayout) findViewById(R.id.loadingPager);

        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab jumps to its page with smoothScroll false, so no scroll animation plays.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The adapter has no pages until reloadFragments runs, so the pager and tabs stay empty
        // until the loading layout asks for data.
        pagerAdapter = new RankPagerAdapter2(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.rlBack).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        roomId = getIntent().getStringExtra(EXTRA_RID);
        userInfoManager = UserApiService.getInstance();
        // Loading is handed to the loading layout: showRankPages runs only when the layout calls
        // this listener.
        loadingLayout.setOnLoadDataListener(() -> showRankPages());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack:
                onBackPressed();
                break;
        }
    }

    //展示排行榜界面
    private void showRankPages() {
        // Pages are rebuilt before page 0 is selected, so that index 0 exists when it is selected.
        pagerAdapter.reloadFragments();
        viewPager.setCurrentItem(0, false);
        loadingLayout.setStatus(3);
    }

    public static void start(Context context, String roomId) {
        Intent intent = new Intent(context, SocialLiveRankActivity.class);
        intent.putExtra(EXTRA_RID, roomId);
        context.startActivity(intent);
    }

    /**
     * Inner class so that reloadFragments can read roomId from the activity.
     */
    class RankPagerAdapter2 extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        public RankPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        public void reloadFragments() {
            fragments.clear();
            // The fragment made with 1 sits at position 0 and the one made with 2 at position 1.
            // getPageTitle gives position 0 the contribution string and every other position the
            // star string.
            LiveStarRankFragment live = LiveStarRankFragment.newInstance(1, roomId);
            fragments.add(live);
            LiveStarRankFragment star = LiveStarRankFragment.newInstance(2, roomId);
            fragments.add(star);
            // Notifying makes the pager, and the tabs linked to it by setupWithViewPager, pick up
            // the new count of 2.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return AndroidUtils.getString(R.string.social_live_rank_contribution);
            }
            return AndroidUtils.getString(R.string.social_live_rank_star);
        }
    }

    public void initWidgets() {

    }
}
