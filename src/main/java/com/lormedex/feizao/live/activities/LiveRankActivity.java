/*
 * Displays the live room's ranking pages as tabs over a ViewPager. The launching intent supplies
 * the room id and a flag that decides whether the overall tab appears; initData builds one map per
 * tab and hands the list to the pager adapter, which turns each map into a page. initViews sets up
 * the title bar first, then links the tab strip to the pager.
 */
package com.lormedex.feizao.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.ui.adapter.LiveRankFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间内排行界面
 */

public class LiveRankActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LiveRankFragmentPagerAdapter pagerAdapter;
    public static final String EXTRA_COST_RANK = "EXTRA_COST_RANK";
    private String roomId;
    private View backView;
    private TextView titleText;
    /**
     * Each entry holds the room id under "rid", the tab title under "rankTypeName" and one of the
     * RANK_TYPE keys under "rankType"; list order is tab order.
     */
    private List<Map<String, String>> rankTypeList = new ArrayList<>();

    /**
     * Values stored under the "rankType" key of each tab map.
     */
    public static final String RANK_TYPE_DAY = "day";
    public static final String RANK_TYPE_WEEK = "week";
    public static final String RANK_TYPE_ALL = "all";
    public static final String RANK_TYPE_FANS = "fans";

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_rank;
    }

    @Override
    public void initViews() {
        // initWidgets calls initTitleBar, so the back button and title are wired before the pager
        // exists.
        initWidgets();
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_layout);
        pagerAdapter = new LiveRankFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The tab strip takes its tabs from the adapter, which stays empty until initData calls
        // setData.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Without extras no tabs are built and the pager stays empty, while the indicator padding
        // and the tab listener are still applied.
        if (bundle != null) {
            roomId = bundle.getString("rid");
            // A missing flag defaults to 1, which shows the overall tab.
            int costRank = bundle.getInt(EXTRA_COST_RANK, 1);
            Map<String, String> rankMapDay = new HashMap<>();
            rankMapDay.put("rid", roomId);
            rankMapDay.put("rankTypeName", getResources().getString(R.string.rank_dayP));
            rankMapDay.put("rankType", RANK_TYPE_DAY);

            Map<String, String> rankMapWeek = new HashMap<>();
            rankMapWeek.put("rid", roomId);
            rankMapWeek.put("rankTypeName", getResources().getString(R.string.rank_weekP));
            rankMapWeek.put("rankType", RANK_TYPE_WEEK);

            Map<String, String> rankMapTotal = new HashMap<>();
            rankMapTotal.put("rid", roomId);
            rankMapTotal.put("rankTypeName", getResources().getString(R.string.rank_totalP));
            rankMapTotal.put("rankType", RANK_TYPE_ALL);

            Map<String, String> rankMapFans = new HashMap<>();
            rankMapFans.put("rid", roomId);
            rankMapFans.put("rankTypeName", getResources().getString(R.string.rank_fansP));
            rankMapFans.put("rankType", RANK_TYPE_FANS);

            rankTypeList.add(rankMapDay);
            rankTypeList.add(rankMapWeek);
            // Only costRank 1 adds the overall tab: 1 yields day, week, total, fans, while any
            // other value, e.g. 0, yields day, week, fans, so the fans tab moves to index 2.
            if (costRank == 1) {
                rankTypeList.add(rankMapTotal);
            }
            rankTypeList.add(rankMapFans);
            pagerAdapter.setData(rankTypeList);
        }
        Utils.setTabLayoutIndicatorPadding(tabLayout, 20, 20);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab jumps straight to its page without the smooth scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initTitleBar();
    }


    @Override
    protected void initTitleBar() {
        backView = findViewById(R.id.ivBack);
        titleText = findViewById(R.id.tv_title);
        backView.setOnClickListener(new BackClickListener());
        titleText.setText(getString(R.string.live_pao_rank));
    }

    /**
     * costRank decides whether the overall tab is shown, see initData.
     */
    public static void start(Context context, int costRank, String mRoomid) {
        Intent intent = new Intent(context, LiveRankActivity.class);
        intent.putExtra("rid", mRoomid);
        intent.putExtra(EXTRA_COST_RANK, costRank);
        context.startActivity(intent);
    }

}
