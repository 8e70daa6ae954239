/*
 * Feeds a ViewPager with ranking pages: setData rebuilds the page list from a RankDataBean, two
 * pages in lite mode and five otherwise, then notifies the pager. Because getItemPosition returns
 * POSITION_NONE and getItemId mixes in the time of the last setData, each refresh discards the old
 * pages, and FragmentPagerAdapter adds the new fragments under fresh tags instead of reattaching
 * cached ones. Titles come from position alone, so the list order built in setData must match the
 * order in getPageTitle.
 */
package com.lormedex.feizao.adapters;

import android.view.View;
import android.view.ViewGroup;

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
 * 排行榜适配器
 */
public class RankPagerAdapter extends FragmentPagerAdapter {
    /**
     * Page fragments in display order; replaced as a whole by setData and read by getItem,
     * getCount and destroyItem.
     */
    protected List<Fragment> fragments = new ArrayList<>();
    /**
     * Time of the last setData in milliseconds, added to every item id; zero until setData first
     * runs.
     */
    private long fragmentTime;

    public RankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(RankDataBean data) {
        // Old pages are dropped before the new set is built, so getCount reflects only the newest
        // data.
        fragments.clear();
        if (AppModeUtils.isLiteMode()) {
            BaseRankFragment moderatorRankFragment = RankFragmentFactory.createFragmentWithBundle(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment userConsumeRankFragment = RankFragmentFactory.createFragmentWithBundle(data.userConsumeRank, "extra_wealth_data");
            fragments.add(moderatorRankFragment);
            fragments.add(userConsumeRankFragment);
        } else {
            BaseRankFragment moderatorRankFragment = RankFragmentFactory.createFragmentWithBundle(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment userConsumerRankFragment = RankFragmentFactory.createFragmentWithBundle(data.userConsumeRank, "extra_wealth_data");
            // The level page is created without any data from the bean, unlike the other pages.
            BaseRankFragment levelRankFragment = RankFragmentFactory.createFragment("extra_level_data");
            BaseRankFragment liveHotRankFragment = RankFragmentFactory.createFragmentWithBundle(data.hotRank, "extra_hot_data");
            BaseRankFragment pkRankFragment = RankFragmentFactory.createFragmentWithBundle(data.pk, "extra_pk_data");
            fragments.add(moderatorRankFragment);
            fragments.add(userConsumerRankFragment);
            fragments.add(levelRankFragment);
            fragments.add(liveHotRankFragment);
            fragments.add(pkRankFragment);
        }
        // Stamped before notifying so the rebuild triggered by notifyDataSetChanged already sees
        // the new ids.
        fragmentTime = System.currentTimeMillis();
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
     * Example: FragmentPagerAdapter's default id is the position, so with fragmentTime 1700 page 2
     * gets id 1702; after another setData at 1900 it gets 1902, a tag the FragmentManager has not
     * seen.
     */
    @Override
    public long getItemId(int position) {
        // ids change with every setData, so new fragments are used
        return super.getItemId(position) + fragmentTime;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // After the superclass has handled the fragment, its view is also removed from the
        // container; the catch covers a position no longer in the list, for example after setData
        // shrank it from five pages to two.
        try {
            Fragment fragment = fragments.get(position);
            View view = fragment.getView();
            container.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 3 map to star, wealth, level and popularity; every other position, in
        // practice 4, falls through to the PK title.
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

    /**
     * Reporting every page as gone forces the pager to destroy and recreate all pages on
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
