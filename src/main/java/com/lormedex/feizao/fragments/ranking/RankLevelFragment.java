/*
 * Level ranking screen with two pages, users and anchors, built on BaseRankFragment. initData
 * starts two independent requests: type 1 fills userList and type 2 fills anchorList. Each
 * successful reply appends to its list, pushes both lists into the pager adapter and jumps to page
 * 1 without animation. Because every reply triggers this rebuild, the first reply arrives while
 * the other list is still empty. The pager adapter creates one RankInternalFragment per page.
 */
package com.lormedex.feizao.fragments.ranking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.RankBean;
import com.lormedex.feizao.model.RankUserBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.common.OperationHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级榜
 */
public class RankLevelFragment extends BaseRankFragment {

    /**
     * Both lists only grow through addAll. The same list objects are handed to the pager adapter
     * on every load.
     */
    private ArrayList<RankUserBean> userList = new ArrayList<>();
    private ArrayList<RankUserBean> anchorList = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadRankList(1);
        loadRankList(2);
    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 set the instruction text and report an event. Any other position
        // changes nothing.
        switch (position) {
            case 0:
                OperationHelper.build().onOldEvent("clickUserIconInDayRankingListOfHot");
                instructionText.setText(R.string.rank_level_user);
                break;
            case 1:
                OperationHelper.build().onOldEvent("clickUserIconInWeekRankingListOfHot");
                instructionText.setText(R.string.rank_level_anchor);
                break;
        }
    }

    @Override
    protected void bindRank(RankBean o) {
        super.bindRank(o);
    }

    private void loadRankList(int type) {
        // The subscription is disposed at ON_DESTROY, so a reply arriving after the fragment is
        // destroyed never reaches the lists or the pager.
        UserApiService.getInstance().getRankUsers(type).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<RankUserBean>>() {
                    @Override
                    public void onSuccess(List<RankUserBean> rankUserBeans) {
                        if (1 == type) {
                            userList.addAll(rankUserBeans);
                        } else {
                            anchorList.addAll(rankUserBeans);
                        }
                        onRankDataLoaded(userList, anchorList);
                        // 默认select到第二个位置，展示主播榜
                        viewPager.setCurrentItem(1, false);
                    }
                });
    }

    @Override
    protected void onRankDataLoaded(ArrayList<RankUserBean> list1, ArrayList<RankUserBean> list2) {
        pagerAdapter.setTwoLists(list1, list2);
        onPageSelected(1);
        Utils.setTabLayoutIndicatorPadding(tabLayout, 50, 50);
    }

    @Override
    protected BaseRankPagerAdapter createPagerAdapter() {
        return new LevelPagerAdapter(getChildFragmentManager());
    }

    private static class LevelPagerAdapter extends BaseRankPagerAdapter {

        LevelPagerAdapter(FragmentManager fm) {
            super(fm);
            this.rankType = "extra_level_data";
        }

        @Override
        protected List<Fragment> createFragments(ArrayList<RankUserBean> currentRankList,
                                                 ArrayList<RankUserBean> rankListOne,
                                                 ArrayList<RankUserBean> rankListTwo) {
            //用户榜和主播榜显示
            List<Fragment> fragmentList = new ArrayList<>();
            // The first page hides the anchor level and the second shows it. Both pass showCount
            // false and showHot true.
            RankInternalFragment fragment1 = RankInternalFragment.newInstance(currentRankList,
                    false, false, true);
            RankInternalFragment fragment2 = RankInternalFragment.newInstance(rankListOne,
                    true, false, true);
            fragmentList.add(fragment1);
            fragmentList.add(fragment2);
            return fragmentList;
        }
    }
}
