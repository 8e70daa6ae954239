package com.lormedex.feizao.live.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lormedex.feizao.live.ui.LiveRankFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播间榜单页：one LiveRankFragment a tab; each entry holds rid, rankType and the tab title
 * rankTypeName.
 */
public class LiveRankFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Map<String, String>> data = new ArrayList<>();

    /**
     * Bumped on every setData, so fragments from an older list are never reused.
     */
    private int generation;

    public LiveRankFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<Map<String, String>> data) {
        this.data.clear();
        this.data.addAll(data);
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Generation in the high 32 bits, position in the low ones: generation 2, position 3 gives
        // 8589934595, so FragmentPagerAdapter looks up a fresh fragment after each reset.
        return ((long) generation << 32) | position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed on notifyDataSetChanged, so the ViewPager rebuilds all of
        // them.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Map<String, String> rank = data.get(position);
        return LiveRankFragment.newInstance(rank.get("rid"), rank.get("rankType"));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).get("rankTypeName");
    }
}
