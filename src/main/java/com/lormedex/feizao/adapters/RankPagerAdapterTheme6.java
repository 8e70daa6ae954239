/*
 * Themed ranking pager that builds every page through createThemeFragment: two pages in lite mode,
 * five otherwise, all with data taken from the RankDataBean. setData advances baseId by the size
 * of the outgoing list before clearing it, and getItemId adds the position to baseId, so
 * consecutive data sets never share item ids. Together with POSITION_NONE this makes each refresh
 * replace every page with the new fragments.
 */
package com.lormedex.feizao.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lormedex.feizao.R;
import com.lormedex.feizao.fragments.ranking.BaseRankFragment;
import com.lormedex.feizao.fragments.ranking.RankFragmentFactory;
import com.lormedex.feizao.model.RankDataBean;
import com.gj.basemodule.utils.AppModeUtils;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * Themed version that builds its pages with createThemeFragment and gives each data set its own
 * item ids, so every refresh shows newly created pages.
 */
public class RankPagerAdapterTheme6 extends FragmentPagerAdapter {
    /**
     * Current pages in display order; its size just before each clear is what advances baseId.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Offset for item ids; it only grows, by the page count of the data set being replaced.
     */
    private long baseId = 0;

    public RankPagerAdapterTheme6(FragmentManager fm) {
        super(fm);
    }

    public void setData(RankDataBean data) {
        // Example: the first call finds an empty list and leaves baseId at 0, giving ids 0 to 4;
        // the next call adds 5, giving ids 5 to 9, and a later lite set of two pages would then
        // get 10 and 11.
        baseId += fragments.size();
        fragments.clear();
        if (AppModeUtils.isLiteMode()) {
            BaseRankFragment moderatorRankFragment = RankFragmentFactory.createThemeFragment(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment userConsumerRankFragment = RankFragmentFactory.createThemeFragment(data.userConsumeRank, "extra_wealth_data");
            fragments.add(moderatorRankFragment);
            fragments.add(userConsumerRankFragment);
        } else {
            // The PK page is created first but added last, so it sits at position 4 where
            // getPageTitle returns the PK title.
            BaseRankFragment pkRankFragment = RankFragmentFactory.createThemeFragment(data.pk, "extra_pk_data");
            BaseRankFragment moderatorRankFragment = RankFragmentFactory.createThemeFragment(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment userConsumerRankFragment = RankFragmentFactory.createThemeFragment(data.userConsumeRank, "extra_wealth_data");
            BaseRankFragment levelRankFragment = RankFragmentFactory.createThemeFragment(data.levelRank, "extra_level_data");
            BaseRankFragment liveHotRankFragment = RankFragmentFactory.createThemeFragment(data.hotRank, "extra_hot_data");
            fragments.add(moderatorRankFragment);
            fragments.add(userConsumerRankFragment);
            fragments.add(levelRankFragment);
            fragments.add(liveHotRankFragment);
            fragments.add(pkRankFragment);
        }
        // Ids move on with every data set, so after a refresh the pager builds the new fragments
        // instead of reusing those it already holds.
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

    /**
     * Within one data set ids run consecutively from baseId; across sets they never overlap
     * because baseId has moved past the previous set's range.
     */
    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop every current page, so no page from the old
     * set survives next to the new ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles depend on position only: 0 star, 1 wealth, 2 level, 3 popularity, anything else
        // PK; in lite mode only the first two positions exist.
        if (position == 0) {
            return AndroidUtils.getString(R.string.rank_star);
        } else if (position == 1) {
            return AndroidUtils.getString(R.string.rank_wealth);
        } else if (position == 2) {
            return AndroidUtils.getString(R.string.rank_level);
        } else if (position == 3) {
            return AndroidUtils.getString(R.string.rank_popularity);
        }
        return AndroidUtils.getString(R.string.rank_pk);
    }
}
