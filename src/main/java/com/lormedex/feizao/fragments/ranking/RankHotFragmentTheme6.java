/*
 * Supplies the theme variant of the popularity ranking: the shared shell with three pages built as
 * RankInternalFragmentTheme6 instances from the last, week and total lists. Turning to a page logs
 * an analytics event via OperationHelper and sets the matching explanation text.
 */
package com.lormedex.feizao.fragments.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 人气榜
 */

public class RankHotFragmentTheme6 extends BaseRankFragment {

    @Override
    public void onPageSelected(int position) {
        // Position 0 is day, 1 is week and 2 is total, matching createFragments and getPageTitle;
        // other positions do nothing.
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickUserIconInDayRankingListOfHot");
                instructionText.setText(R.string.rank_hot_day_explain);
                break;

            case 1:
                OperationHelper.build().onOldEvent("clickUserIconInWeekRankingListOfHot");
                instructionText.setText(R.string.rank_hot_week_explain);
                break;
            case 2:
                OperationHelper.build().onOldEvent("clickUserIconInAllRankingListOfHot");
                instructionText.setText(R.string.rank_hot_total_explain);
                break;
        }
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        // The adapter works through the child fragment manager, so its pages are nested under this
        // fragment.
        return new HotPagerAdapterTheme6(getChildFragmentManager());
    }

    private static class HotPagerAdapterTheme6 extends BaseRankPagerAdapter {

        HotPagerAdapterTheme6(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected List<Fragment> createFragments(
                ArrayList<RankUserBean> lasts,
                ArrayList<RankUserBean> weeks,
                ArrayList<RankUserBean> totals) {

            // Insertion order decides page order: last list first, then week, then totals, each
            // page built with identical flags.
            List<Fragment> fragments = new ArrayList<>();
            RankInternalFragmentTheme6 lastFragment = RankInternalFragmentTheme6.newInstance(lasts, true, true, true);
            RankInternalFragmentTheme6 weekFragment = RankInternalFragmentTheme6.newInstance(weeks, true, true, true);
            RankInternalFragmentTheme6 totalFragment = RankInternalFragmentTheme6.newInstance(totals, true, true, true);

            fragments.add(lastFragment);
            fragments.add(weekFragment);
            fragments.add(totalFragment);
            return fragments;
        }

    }
}
