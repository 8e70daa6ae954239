/*
 * Wealth ranking screen with three pages (day, week and all-time), each a RankInternalFragment
 * over the matching list. Selecting a page logs a treasure-list click event and shows the matching
 * explanation in the inherited instructionText. It matches RankWealthFragmentTheme6 except for the
 * page fragment class.
 */
package com.lormedex.feizao.fragments.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

public class RankWealthFragment extends BaseRankFragment {

    @Override
    public void onPageSelected(int position) {
        // Case numbers must match the order in createFragments: 0 is the day list, 1 the week
        // list, 2 the all-time list. Other positions do nothing.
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
        // Each call returns a new adapter on the child fragment manager, since the pages live
        // inside this fragment.
        return new WealthPagerAdapter(getChildFragmentManager());
    }

    private static class WealthPagerAdapter extends BaseRankFragment.BaseRankPagerAdapter {

        WealthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Every page gets all three flags false. Reordering the adds would change which
         * explanation onPageSelected shows for each page.
         */
        @Override
        protected List<Fragment> createFragments(ArrayList<RankUserBean> dayList, ArrayList<RankUserBean> weekList, ArrayList<RankUserBean> allList) {
            List<Fragment> fragments = new ArrayList<>();

            Fragment fragment1 = RankInternalFragment.newInstance(dayList, false, false, false);
            Fragment fragment2 = RankInternalFragment.newInstance(weekList, false, false, false);
            Fragment fragment3 = RankInternalFragment.newInstance(allList, false, false, false);

            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);
            return fragments;
        }
    }
}
