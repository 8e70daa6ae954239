/*
 * Theme6 variant of the wealth ranking, with the same day, week and all-time pager and the same
 * event names and explanation strings as RankWealthFragment. Each page is built by
 * RankInternalFragmentTheme6. onPageSelected and createFragments share the page order, which is
 * what ties each tab to its text.
 */
package com.lormedex.feizao.fragments.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

public class RankWealthFragmentTheme6 extends BaseRankFragment {

    @Override
    public void onPageSelected(int position) {
        // 0 maps to the day list, 1 to week and 2 to all-time. An unexpected position leaves the
        // previous explanation in place.
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickUserIconInDayRankingListOfTreasure");
                instructionText.setText(R.string.rank_wealth_day_explain);
                break;
            case 1:
                OperationHelper.build().onOldEvent("clickUserIconInWeekRankingListOfTreasure");
                instructionText.setText(R.string.rank_wealth_week_explain);
                break;
            case 2:
                OperationHelper.build().onOldEvent("clickUserIconInAllRankingListOfTreasure");
                instructionText.setText(R.string.rank_wealth_total_explain);
                break;
        }
    }


    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        // Uses the child fragment manager, as the ranking pages are nested in this fragment.
        return new WealthTheme6PagerAdapter(getChildFragmentManager());
    }

    private static class WealthTheme6PagerAdapter extends BaseRankFragment.BaseRankPagerAdapter {

        WealthTheme6PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each list gets a RankInternalFragmentTheme6 with all flags false. The add order must
         * stay day, week, all-time to line up with onPageSelected.
         */
        @Override
        protected List<Fragment> createFragments(ArrayList<RankUserBean> dayList, ArrayList<RankUserBean> weekList, ArrayList<RankUserBean> allList) {
            List<Fragment> fragments = new ArrayList<>();

            Fragment fragment1 = RankInternalFragmentTheme6.newInstance(dayList, false, false, false);
            Fragment fragment2 = RankInternalFragmentTheme6.newInstance(weekList, false, false, false);
            Fragment fragment3 = RankInternalFragmentTheme6.newInstance(allList, false, false, false);

            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);
            return fragments;
        }
    }
}
