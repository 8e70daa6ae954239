/*
 * Supplies the pages of a home-screen pager from a list of tab entities, where each tab's id
 * decides which fragment class is built for it and its name becomes the page title. Tabs are
 * loaded with setData or setThemeData, and both replace the whole list and notify the pager.
 * Fragments created in getItem are remembered by position until destroyItem drops them, so
 * getFragment can reach pages that are currently alive. findDefaultTabIndex and indexOf turn a tab
 * id into a pager position.
 */
package com.lormedex.feizao.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.listener.GoHotClickListener;
import com.lormedex.feizao.fragments.FollowingAnchorsFragment;
import com.lormedex.feizao.fragments.HomeTagFragment;
import com.lormedex.feizao.home.fragment.HomeHotFragment;
import com.lormedex.feizao.home.fragment.HomeNewFragment;
import com.lormedex.feizao.home.fragment.HomeRecommendFragment;
import com.lormedex.feizao.home.fragment.HomeRecommendFragmentTheme3;
import com.lormedex.feizao.home.fragment.HomeSocialFunFragmentTheme8;
import com.lormedex.feizao.home.fragment.HomeSocialGameFragmentTheme8;
import com.lormedex.feizao.social.fragment.HomeNearbyFragment;
import com.lormedex.feizao.sound.HomeSocialSoundFregemnt;
import com.lormedex.feizao.theme.model.HomeMenu;
import com.gj.basemodule.model.HomeTabEntity;
import com.gj.basemodule.utils.AppModeUtils;
import com.gj.basemodule.utils.EventLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private static String TAG = "HomePagerAdapter";

    /**
     * Kept as the adapter's own list: both setters copy entries into it rather than keeping the
     * caller's list.
     */
    private List<HomeTabEntity> mData = new ArrayList<>();
    /**
     * Holds only fragments that are currently instantiated, keyed by position; a lookup for any
     * other position gives null.
     */
    private Map<Integer, Fragment> mPageReferenceMap = new HashMap<>();
    private GoHotClickListener mGoHotClickListener;
    public static final String ID = "id";

    public HomePagerAdapter(FragmentManager fm, GoHotClickListener goHotClickListener) {
        super(fm);
        mGoHotClickListener = goHotClickListener;
    }

    /**
     * A null list is ignored and the current tabs stay as they are.
     */
    public void setData(List<HomeTabEntity> data) {
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setThemeData(List<HomeMenu> data) {
        if (data != null) {
            mData.clear();
            for (HomeMenu homeMenu : data) {
                mData.add(new HomeTabEntity(homeMenu.name, homeMenu.id));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the internal list itself, so changes made through it are not reported to the pager.
     */
    public List<HomeTabEntity> getData() {
        return mData;
    }

    public HomeTabEntity getData(int pos) {
        return mData.get(pos);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Fragment getItem(int position) {
        EventLogUtils.log(TAG, "getItem position:" + position);
        Fragment page;
        HomeTabEntity data = mData.get(position);
        // Each listed id maps to its fragment type, and several of them receive the shared
        // hot-click listener. Any unlisted id, for example 42, falls through to a HomeTagFragment
        // created with the string "42".
        if (data.getId() == 3) {
            page = HomeNewFragment.newInstance();
            ((HomeNewFragment) page).setGoHotClickListener(mGoHotClickListener);
        } else if (data.getId() == 2) {
            page = HomeHotFragment.newInstance();
        } else if (data.getId() == 1) {
            // For the recommend tab, the current theme type decides between the two recommend
            // fragment variants.
            if (ThemeConfig.getInstance().themeType == 3) {
                page = HomeRecommendFragmentTheme3.newInstance();
            } else {
                page = HomeRecommendFragment.newInstance();
            }
        } else if (data.getId() == 6) {
            page = HomeNearbyFragment.newInstance();
        } else if (data.getId() == 0) {
            page = HomeSocialFunFragmentTheme8.newInstance();
            ((HomeSocialFunFragmentTheme8) page).setGoHotClickListener(mGoHotClickListener);
        } else if (data.getId() == 100) {
            page = HomeSocialGameFragmentTheme8.newInstance();
            ((HomeSocialGameFragmentTheme8) page).setGoHotClickListener(mGoHotClickListener);
        } else if (data.getId() == 5) {
            page = new FollowingAnchorsFragment();
            ((FollowingAnchorsFragment) page).setGoHotClickListener(mGoHotClickListener);
        } else if (data.getId() == 101) {
            page = HomeSocialSoundFregemnt.newInstance();
        } else {
            page = HomeTagFragment.newInstance(data.getId() + "");
            ((HomeTagFragment) page).setGoHotClickListener(mGoHotClickListener);
        }
        // Stored after creation so that getFragment can return the live page for this position.
        mPageReferenceMap.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropping the entry keeps the map in step with the fragments the pager still holds.
        mPageReferenceMap.remove(position);
    }

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mData.get(position).getName();
    }

    /**
     * Returns true as soon as any tab has id 100.
     */
    private boolean containsSocialGame() {
        int size = getCount();
        if (size == 0) {
            return false;
        }
        for (int i = 0; i < size; ++i) {
            if (mData.get(i).getId() == 100) {
                return true;
            }
        }

        return false;
    }


    public int findDefaultTabIndex(int id) {
        int defaultIndex = 0;
        if (id < 0) {
            return defaultIndex;
        }
        // In this mode the given value is a tab position rather than a tab id
        if (AppModeUtils.isTabIndexMode()) {
            // Out-of-range positions fall back to the first tab, so 4 with three tabs gives 0.
            return id >= mData.size() ? 0 : id;
        }
        if (mData != null) {
            for (int i = 0; i < mData.size(); ++i) {
                if (mData.get(i).getId() == id) {
                    defaultIndex = i;
                    break;
                }
            }
        }
        // An id that no tab has also gives 0, the same as a match on the first tab.
        return defaultIndex;
    }


    /**
     * Unlike findDefaultTabIndex, this ignores tab-index mode and always matches by id. It returns
     * 0 when nothing matches.
     */
    public int indexOf(int id) {
        if (mData == null) {
            return 0;
        }
        for (int i = 0; i < mData.size(); ++i) {
            if (mData.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all fragments, so a new
        // tab list never reuses pages made for the old one.
        return POSITION_NONE;
    }

}
