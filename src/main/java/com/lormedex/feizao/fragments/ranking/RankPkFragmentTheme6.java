/*
 * Theme 6 version of the PK ranking screen, with a weekly page and an all-time page of anchors.
 * Each page is a RankInternalFragmentTheme6 that shows its first entry in a header. bindRank
 * stores the RankBean, shows the personal PK summary only for a moderator, gives the bean to the
 * pager adapter and selects page 0, which fills the instruction text and the rate, win and loss
 * lines. Unlike RankPkFragment, it does not adjust the tab indicator padding.
 */
package com.lormedex.feizao.fragments.ranking;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.RankBean;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.common.OperationHelper;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public class RankPkFragmentTheme6 extends BaseRankFragment {

    TextView winPercentView, winView, lostView;

    LinearLayout pkInfoLayout;

    /**
     * Set by bindRank and read by bindPkStats on each page change. It is null until the first
     * bind.
     */
    private RankBean rankBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_pk_theme_6;
    }

    @Override
    protected void initViews() {
        super.initViews();
        winPercentView = (TextView) rootView.findViewById(R.id.tv_win_p);
        winView = (TextView) rootView.findViewById(R.id.tv_win);
        lostView = (TextView) rootView.findViewById(R.id.tv_lost);
        pkInfoLayout = (LinearLayout) rootView.findViewById(R.id.ry_pk_info);
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 uses the myWeek stats and page 1 uses myAll. Positions beyond 1 do nothing.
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

    /**
     * (int)(winRate * 100) truncates, so 0.455 becomes 45%. Without a bean the lines are left
     * untouched.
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
        // The visibility step is skipped while pkInfoLayout is still null, which is before
        // initViews. The bean is stored and passed on regardless.
        if (pkInfoLayout != null) {
            if(rankBean != null && rankBean.isModerator) {
                pkInfoLayout.setVisibility(View.VISIBLE);
            } else {
                pkInfoLayout.setVisibility(View.GONE);
            }
        }
        pagerAdapter.setBean(o);
        // Refreshes the page 0 texts for the new bean.
        onPageSelected(0);
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new PkTheme6PagerAdapter(getChildFragmentManager());
    }

    private static class PkTheme6PagerAdapter extends BaseRankPagerAdapter {

        PkTheme6PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the weekly title and every other position gets the all-time one.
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
            // With showCount true and showHot false, each page's header shows the count line using
            // winCount. showAnchorLevel true makes it pick the anchor level image.
            RankInternalFragmentTheme6 fragment1 = RankInternalFragmentTheme6.newInstance(rankListOne,
                    true, true, false);
            RankInternalFragmentTheme6 fragment2 = RankInternalFragmentTheme6.newInstance(rankListTwo,
                    true, true, false);
            fragmentList.add(fragment1);
            fragmentList.add(fragment2);
            return fragmentList;
        }
    }
}
