/*
 * Level ranking screen that keeps all loading and page-selection behaviour of RankLevelFragment
 * and only swaps the pager adapter. Its pages are RankInternalFragmentTheme6 instances.
 */
package com.lormedex.feizao.fragments.ranking;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.model.RankUserBean;

import java.util.ArrayList;
import java.util.List;

public class RankLevelFragmentTheme6 extends RankLevelFragment {

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new LevelTheme6PagerAdapter(getChildFragmentManager());
    }

    private static class LevelTheme6PagerAdapter extends BaseRankPagerAdapter {

        LevelTheme6PagerAdapter(FragmentManager fm) {
            super(fm);
            this.rankType = "extra_level_data";
        }

        @Override
        protected List<Fragment> createFragments(ArrayList<RankUserBean> currentRankList,
                                                 ArrayList<RankUserBean> rankListOne,
                                                 ArrayList<RankUserBean> rankListTwo) {
            //用户榜和主播榜显示
            List<Fragment> fragmentList = new ArrayList<>();
            // Uses the same page inputs and flags as the base level pager: page one comes from
            // currentRankList without the anchor level, and page two from rankListOne with it.
            // showCount is false, so each page's header hides its count line.
            RankInternalFragmentTheme6 fragment1 = RankInternalFragmentTheme6.newInstance(currentRankList,
                    false, false, true);
            RankInternalFragmentTheme6 fragment2 = RankInternalFragmentTheme6.newInstance(rankListOne,
                    true, false, true);
            fragmentList.add(fragment1);
            fragmentList.add(fragment2);
            return fragmentList;
        }
    }
}
