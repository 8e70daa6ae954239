/*
 * PK ranking screen with a weekly page and an all-time page, each listing anchors through
 * RankInternalFragment. bindRank stores the RankBean, shows the personal PK summary only for a
 * moderator, hands the bean to the pager adapter and then selects page 0. onPageSelected and
 * bindPkStats fill the instruction text and the win-rate, win and loss lines from the stored
 * bean's myWeek or myAll stats. initViews must have found the summary views before a page is
 * selected.
 */
package com.lormedex.feizao.fragments.ranking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.RankBean;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * PK榜
 */
public class RankPkFragment extends BaseRankFragment {

    TextView winPercentView, winView, lostView;

    LinearLayout pkInfoLayout;

    /**
     * Latest bean from bindRank. bindPkStats reads it on every page change.
     */
    private RankBean rankBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_pk;
    }

    @Override
    public void onPageSelected(int position) {
        // Both pages report the same event name. Only the instruction text and the stats period
        // differ.
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickAnchorIconInDayRankingListOfPK");
                instructionText.setText(R.string.rank_pk_week_explain);
                bindPkStats(0);
                break;
            case 1:
                OperationHelper.build().onOldEvent("clickAnchorIconInDayRankingListOfPK");
                instructionText.setText(R.string.rank_pk_month_explain);
                bindPkStats(1);
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        winPercentView = (TextView) rootView.findViewById(R.id.tv_win_p);
        winView = (TextView) rootView.findViewById(R.id.tv_win);
        lostView = (TextView) rootView.findViewById(R.id.tv_lost);
        pkInfoLayout = (LinearLayout) rootView.findViewById(R.id.ry_pk_info);
    }

    /**
     * The rate is multiplied by 100 and cast to int, which truncates: a winRate of 0.678 shows as
     * 67%. Until a bean arrives, the three lines keep their previous text.
     */
    private void bindPkStats(int type) {
        switch (type) {
            case 0:
                if (rankBean != null) {
                    winPercentView.setText(getString(R.string.rank_pk_win_p_week, (int) (rankBean.myWeek.winRate * 100) + "%"));
                    winView.setText(getString(R.string.rank_pk_win, rankBean.myWeek.winner));
                    lostView.setText(getString(R.string.rank_pk_lost, rankBean.myWeek.loser));
                }
                break;
            case 1:
                if (rankBean != null) {
                    winPercentView.setText(getString(R.string.rank_pk_win_p_month, (int) (rankBean.myAll.winRate * 100) + "%"));
                    winView.setText(getString(R.string.rank_pk_win, rankBean.myAll.winner));
                    lostView.setText(getString(R.string.rank_pk_lost, rankBean.myAll.loser));
                }
                break;
        }
    }

    @Override
    protected void bindRank(RankBean o) {
        rankBean = o;
        // pkInfoLayout is null until initViews has run, and then only the visibility step is
        // skipped. A null bean hides the summary.
        if (pkInfoLayout != null) {
            if(rankBean != null && rankBean.isModerator) {
                pkInfoLayout.setVisibility(View.VISIBLE);
            } else {
                pkInfoLayout.setVisibility(View.GONE);
            }
        }
        pagerAdapter.setBean(o);
        // Selecting page 0 here refreshes the instruction text and the weekly stats for the new
        // bean.
        onPageSelected(0);
        Utils.setTabLayoutIndicatorPadding(tabLayout, 50, 50);
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new PkPagerAdapter(getChildFragmentManager());
    }

    private static class PkPagerAdapter extends BaseRankPagerAdapter {

        PkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the all-time title.
            if (0 == position) {
                return AndroidUtils.getString(R.string.rank_weekP);
            } else {
                return AndroidUtils.getString(R.string.rank_totalP);
            }
        }

        @Override
        protected List<Fragment> createFragments(ArrayList<RankUserBean> currentRankList,
                                                 ArrayList<RankUserBean> rankListOne,
                                                 ArrayList<RankUserBean> rankListTwo) {
            //PK榜显示win和lost
            List<Fragment> fragmentList = new ArrayList<>();
            // The pages take their lists from rankListOne and rankListTwo. Both show the anchor
            // level and the count, with showHot false.
            RankInternalFragment fragment1 = RankInternalFragment.newInstance(rankListOne,
                    true, true, false);
            RankInternalFragment fragment2 = RankInternalFragment.newInstance(rankListTwo,
                    true, true, false);
            fragmentList.add(fragment1);
            fragmentList.add(fragment2);
            return fragmentList;
        }
    }
}
