/*
 * Fills the shared ranking shell with three pages of popularity ranks, built as
 * RankInternalFragment instances from the last, week and total lists. Selecting a page records an
 * analytics event through OperationHelper and shows that page's explanation text.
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

public class RankHotFragment extends BaseRankFragment {

    @Override
    public void onPageSelected(int position) {
        // Positions follow the order in createFragments and the day, week and total titles of
        // getPageTitle; any other position leaves the text unchanged and logs nothing.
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
        // Uses the child fragment manager, so the page fragments belong to this fragment and not
        // to the activity.
        return new HotPagerAdapter(getChildFragmentManager());
    }

    private static class HotPagerAdapter extends BaseRankPagerAdapter {

        HotPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected List<Fragment> createFragments(
                ArrayList<RankUserBean> lasts,
                ArrayList<RankUserBean> weeks,
                ArrayList<RankUserBean> totals) {

            // List order fixes page order: last at 0, week at 1, totals at 2. All three pages get
            // the same three flags.
            List<Fragment> fragments = new ArrayList<>();
            RankInternalFragment lastFragment = RankInternalFragment.newInstance(lasts, true, true, true);
            RankInternalFragment weekFragment = RankInternalFragment.newInstance(weeks, true, true, true);
            RankInternalFragment totalFragment = RankInternalFragment.newInstance(totals, true, true, true);

            fragments.add(lastFragment);
            fragments.add(weekFragment);
            fragments.add(totalFragment);
            return fragments;
        }

    }
}
