/*
 * A pager adapter that serves a replaceable list of gift pages and titles them by position.
 * setFragments copies the given list into the adapter's own list and notifies the pager; getItem
 * returns the stored fragment instances.
 */
package com.lormedex.social.gift;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lormedex.social.R;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

/**
 * 类描述：礼物pager的adapter
 */
final class GiftPagerAdapter extends FragmentPagerAdapter {

    private List<GiftInternalFragment> fragments = new ArrayList<>();

    public GiftPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<GiftInternalFragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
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

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The titles assume the page order hot, package, guard, fans that
        // DefaultGiftPanelController builds; any position from 3 up is titled fans.
        if (position == 0) {
            return AndroidUtils.getString(R.string.gift_hot);
        } else if (position == 1) {
            return AndroidUtils.getString(R.string.gift_package);
        }else if (position == 2) {
            return AndroidUtils.getString(R.string.gift_guard);
        } else {
            return AndroidUtils.getString(R.string.gift_fans);
        }
    }
}
