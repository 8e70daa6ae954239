/*
 * Shows a live room's ranking as a tab strip over a swipeable pager, with one page per rank type.
 * initViews creates the pager adapter and links the tabs to the pager. initData then reads the
 * room id and a flag from the arguments and builds one parameter map per tab. It hands the list of
 * maps to that adapter, so initData depends on initViews having already set pagerAdapter and
 * tabLayout.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.live.ui.adapter.LiveRankFragmentPagerAdapter;
import com.gj.basemodule.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveConRankFagment extends BaseFragment {

    /**
     * These rankType values go into each page's parameter map under the key "rankType".
     */
    public static final String RANK_TYPE_DAY = "day";
    public static final String RANK_TYPE_WEEK = "week";
    public static final String RANK_TYPE_ALL = "all";
    public static final String RANK_TYPE_FANS = "fans";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LiveRankFragmentPagerAdapter pagerAdapter;


    /**
     * Each map holds rid, rankTypeName (the tab title text) and rankType, and the list order is
     * the tab order.
     */
    private List<Map<String, String>> rankParams = new ArrayList<>();

    private String rid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_rank;
    }

    @Override
    public void initViews() {
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tab_layout);

        //设置ViewPager
        pagerAdapter = new LiveRankFragmentPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            rid = bundle.getString("EXTRA_RID");
            // If the argument is absent, costRank defaults to 1, so the total tab is shown by
            // default.
            int costRank = bundle.getInt("EXTRA_COST_RANK", 1);

            Map<String, String> dayMap = new HashMap<>();
            dayMap.put("rid", rid);
            dayMap.put("rankTypeName", getResources().getString(R.string.rank_dayP));
            dayMap.put("rankType", RANK_TYPE_DAY);

            Map<String, String> weekMap = new HashMap<>();
            weekMap.put("rid", rid);
            weekMap.put("rankTypeName", getResources().getString(R.string.rank_weekP));
            weekMap.put("rankType", RANK_TYPE_WEEK);

            Map<String, String> allMap = new HashMap<>();
            allMap.put("rid", rid);
            allMap.put("rankTypeName", getResources().getString(R.string.rank_totalP));
            allMap.put("rankType", RANK_TYPE_ALL);

            Map<String, String> fansMap = new HashMap<>();
            fansMap.put("rid", rid);
            fansMap.put("rankTypeName", getResources().getString(R.string.rank_fansP));
            fansMap.put("rankType", RANK_TYPE_FANS);

            rankParams.add(dayMap);
            rankParams.add(weekMap);

            // For example, costRank 0 gives three tabs (day, week, fans), while costRank 1 gives
            // four (day, week, all, fans).
            if (costRank == 1) {
                // 只有 costRank = 1 才显示总榜tab
                rankParams.add(allMap);
            }

            rankParams.add(fansMap);
            // This runs only when arguments exist; with no bundle the adapter is never given data
            // and shows no pages.
            pagerAdapter.setData(rankParams);
        }

        Utils.setTabLayoutIndicatorPadding(tabLayout, 20, 20); // 指示器左右缩进20
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Passing false jumps straight to the page with no scroll animation.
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
    protected void initListener() {

    }


    @Override
    protected void initPresenter() {

    }

}
