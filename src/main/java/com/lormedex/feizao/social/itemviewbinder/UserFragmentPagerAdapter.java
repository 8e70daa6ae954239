/*
 * Pages through a caller-supplied list of fragments and chooses tab titles by theme and app mode.
 * getItemPosition reports every page as gone, so notifyDataSetChanged makes the pager rebuild all
 * its pages from the current list.
 */
package com.lormedex.feizao.social.itemviewbinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.gj.basemodule.utils.AppModeUtils;
import tv.zenlemex.core.util.AndroidUtils;

import java.util.List;

public class UserFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, so the page count and pages follow later changes to the caller's list.
     */
    List<androidx.fragment.app.Fragment> fragments;

    public UserFragmentPagerAdapter(FragmentManager fm, List<androidx.fragment.app.Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (7 == ThemeConfig.getInstance().themeType) {
            // Under theme 7, position 0 gets the achievement title, position 1 gets the photo or
            // video title depending on photo mode, and any later position gets the photo title.
            switch (position) {
                case 0:
                    // "个人成就"
                    return AndroidUtils.getString(R.string.user_achievement7);
                case 1:
                    // 视频或者照片
                    return AppModeUtils.isPhotoMode() ? AndroidUtils.getString(R.string.user_photo7) : AndroidUtils.getString(R.string.user_video7);
                default:
                    return AndroidUtils.getString(R.string.user_photo7);
            }
        } else {
            // Outside theme 7, only position 0 gets the achievement title and every other position
            // shows the photo title.
            return AndroidUtils.getString(position == 0 ? R.string.user_achievement : R.string.user_photo);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes FragmentStatePagerAdapter treat each page as removed on
        // notifyDataSetChanged, so fragments are fetched again through getItem.
        return POSITION_NONE;
    }
}
