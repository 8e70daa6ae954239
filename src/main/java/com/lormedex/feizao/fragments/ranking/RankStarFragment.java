/*
 * Star-ranking page built on BaseRankFragment. It supplies a pager adapter whose three tabs each
 * show a RankInternalFragment over one of the lists the base class passes in. On each tab change
 * it reports a named event through OperationHelper and swaps the explanation text for that tab.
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
 * Star ranking page using the default item fragments; tab order is day, week, all-time.
 */
public class RankStarFragment extends BaseRankFragment {

    /**
     * The cases must stay aligned with the order in which createFragments adds the tabs. A
     * position outside 0 to 2 leaves both the text and the events untouched.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickAnchorIconInDayRankingListOfStar");
                instructionText.setText(R.string.rank_star_day_explain);
                break;
            case 1:
                OperationHelper.build().onOldEvent("clickAnchorIconInWeekRankingListOfStar");
                instructionText.setText(R.string.rank_star_week_explain);
                break;
            case 2:
                OperationHelper.build().onOldEvent("clickAnchorIconInAllRankingListOfStar");
                instructionText.setText(R.string.rank_star_total_explain);
                break;
        }
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        // The child fragment manager keeps the tab fragments owned by this fragment rather than by
        // the host activity.
        return new StarPagerAdapter(getChildFragmentManager());
    }

    /**
     * Builds the three tab fragments from the day, week and all-time lists handed over by
     * BaseRankPagerAdapter.
     */
    private static class StarPagerAdapter extends BaseRankFragment.BaseRankPagerAdapter {

        private StarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected List<Fragment> createFragments(ArrayList<RankUserBean> dayList, ArrayList<RankUserBean> weekList, ArrayList<RankUserBean> allList) {
            List<Fragment> fragments = new ArrayList<>();

            // All three tabs get the same flags and differ only in their list.
            Fragment fragment1 = RankInternalFragment.newInstance(dayList, true, false, false);
            Fragment fragment2 = RankInternalFragment.newInstance(weekList, true, false, false);
            Fragment fragment3 = RankInternalFragment.newInstance(allList, true, false, false);

            // The order of adding here is the tab order that onPageSelected relies on.
            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);
            return fragments;
        }
    }
}
