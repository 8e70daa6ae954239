/*
 * Provides the shared shell for a ranking screen: a ViewPager of list pages, a TabLayout and an
 * instruction TextView whose text subclasses set per page in onPageSelected. The layout is chosen
 * by theme type, and theme type 8 shows the selected tab title in bold. initViews installs the
 * subclass's pager adapter. initData then reads a RankBean from the arguments, and bindRank hands
 * it to the adapter, which rebuilds all pages through the subclass's createFragments. The fragment
 * registers itself as page and tab listener in initListener and unregisters in onDestroy.
 */
package com.lormedex.feizao.fragments.ranking;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.RankBean;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public abstract class BaseRankFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    /**
     * The string stored under this argument is itself the key under which the RankBean parcelable
     * is stored.
     */
    public static final String KEY_RANK_BUNDLE = "rank_bundle_key";
    public static final String EXTRA_PK_DATA = "extra_pk_data";
    public static final String EXTRA_STAR_DATA = "extra_star_data";
    public static final String EXTRA_WEALTH_DATA = "extra_wealth_data";
    public static final String EXTRA_HOT_DATA = "extra_hot_data";
    /**
     * Also the rankType value that switches getPageTitle to two titles.
     */
    public static final String EXTRA_LEVEL_DATA = "extra_level_data";
    @Retention(RetentionPolicy.SOURCE)
    @interface RankMarker {

    }
    public TextView instructionText;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Created in initViews by createPagerAdapter; bindRank dereferences it, so initViews must run
     * before initData.
     */
    protected BaseRankPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        // Theme types 6 and 7 share one layout and 8 has its own; every other type uses the
        // default layout.
        if (ThemeConfig.getInstance().themeType == 6 || ThemeConfig.getInstance().themeType == 7) {
            return R.layout.fragment_rank_normal_theme_6;
        } else if (8 == ThemeConfig.getInstance().themeType) {
            return R.layout.fragment_rank_normal_theme_8;
        } else {
            return R.layout.fragment_rank_normal;
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData(Bundle bundle) {
        Bundle arguments = getArguments();
        if (null != arguments) {
            // Two-step lookup: for example, if the string is EXTRA_HOT_DATA, the bean is read from
            // the argument named extra_hot_data.
            String mark = arguments.getString(KEY_RANK_BUNDLE);
            RankBean rank = arguments.getParcelable(mark);
            // A missing bean becomes a new RankBean, so bindRank still runs and the pages are
            // still built.
            if (rank == null) {
                rank = new RankBean();
            }
            if (rank != null) {
                bindRank(rank);
            }
        }
    }

    @Override
    protected void initViews() {
        instructionText = rootView.findViewById(R.id.rank_instruction);
        viewPager = rootView.findViewById(R.id.rank_viewPager);

        tabLayout = rootView.findViewById(R.id.tab_layout);

        pagerAdapter = createPagerAdapter();
        // setupWithViewPager takes tab titles from the adapter's getPageTitle, so the adapter must
        // be set first.
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Only theme type 7 overrides the instruction text color.
        if (ThemeConfig.getInstance().themeType == 7) {
            instructionText.setTextColor(getResources().getColor(R.color.a_bg_color_333333));
        }
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onDestroy() {
        // Null checks cover a destroy that happens before initViews has found the views.
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        if (tabLayout != null) tabLayout.removeOnTabSelectedListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Theme 8 only: rebuilds the title with a normal-weight span, undoing the bold applied in
        // onTabSelected.
        if (8 == ThemeConfig.getInstance().themeType) {
            final String tabTitle = tab.getText().toString();
            if (!TextUtils.isEmpty(tabTitle)) {
                SpannableString tabTitleSpannable = new SpannableString(tabTitle);
                // The span covers the whole title, from 0 to its length.
                tabTitleSpannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, tabTitleSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tab.setContentDescription(null);
                tab.setText(tabTitleSpannable);
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Jumps without animation; under theme 8 the newly selected title is then rebuilt with a
        // bold span over its full length.
        viewPager.setCurrentItem(tab.getPosition(), false);
        if (8 == ThemeConfig.getInstance().themeType) {
            final String tabTitle = tab.getText().toString();
            if (!TextUtils.isEmpty(tabTitle)) {
                SpannableString tabTitleSpannable = new SpannableString(tabTitle);
                tabTitleSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, tabTitleSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tab.setContentDescription(null);
                tab.setText(tabTitleSpannable);
            }
        }
    }

    protected abstract BaseRankPagerAdapter createPagerAdapter();

    protected void onRankDataLoaded(ArrayList<RankUserBean> all, ArrayList<RankUserBean> week) {

    }

    protected void bindRank(RankBean rank) {
        pagerAdapter.setBean(rank);
        // Called directly so the instruction text matches page 0 as soon as the data is bound.
        onPageSelected(0);

        // Every theme except 6 gets an indicator padding of 30 on each side through
        // Utils.setTabLayoutIndicatorPadding.
        if (ThemeConfig.getInstance().themeType != 6) {
            Utils.setTabLayoutIndicatorPadding(tabLayout, 30, 30);
        }
    }

    /**
     * Owns the list of page fragments. Each setter clears it, fills it from createFragments and
     * notifies, so the page count is whatever createFragments returns.
     */
    protected static abstract class BaseRankPagerAdapter extends FragmentStatePagerAdapter {
        protected String rankType;
        private List<Fragment> fragments = new ArrayList<>();

        public BaseRankPagerAdapter(FragmentManager fm) {
            super(fm);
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
         * POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
         * so the fragments from a new setter call replace the old ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Returns two titles when rankType equals EXTRA_LEVEL_DATA; otherwise day, week and
            // total, where any position of 2 or more is titled total.
            if (EXTRA_LEVEL_DATA.equals(rankType)) {

                if (position == 0) {
                    return AndroidUtils.getString(R.string.rank_user);
                } else {
                    return AndroidUtils.getString(R.string.rank_anchor);
                }

            } else {
                if (position == 0) {
                    return AndroidUtils.getString(R.string.rank_dayP);
                } else if (position == 1) {
                    return AndroidUtils.getString(R.string.rank_weekP);
                } else {
                    return AndroidUtils.getString(R.string.rank_totalP);
                }
            }
        }

        public void setBean(RankBean bean) {
            fragments.clear();
            // Null lists are replaced with empty ones, so createFragments gets three non-null
            // lists from this path.
            ArrayList<RankUserBean> lasts = bean.last != null ? bean.last : new ArrayList<RankUserBean>();
            ArrayList<RankUserBean> weeks = bean.week != null ? bean.week : new ArrayList<RankUserBean>();
            ArrayList<RankUserBean> totals = bean.all != null ? bean.all : new ArrayList<RankUserBean>();
            fragments.addAll(createFragments(lasts, weeks, totals));

            notifyDataSetChanged();
        }

        protected abstract List<Fragment> createFragments(ArrayList<RankUserBean> lasts, ArrayList<RankUserBean> weeks, ArrayList<RankUserBean> totals);

        public void setTwoLists(ArrayList<RankUserBean> lasts, ArrayList<RankUserBean> weeks) {
            fragments.clear();
            // Passes a new empty list as the totals, so a three-page subclass still builds its
            // third page, with no entries.
            fragments.addAll(createFragments(lasts, weeks, new ArrayList<>()));

            notifyDataSetChanged();
        }

        public void setThreeLists(ArrayList<RankUserBean> lasts, ArrayList<RankUserBean> weeks, ArrayList<RankUserBean> totals) {
            fragments.clear();
            // Same null-to-empty substitution as setBean, for callers that already hold separate
            // lists.
            ArrayList<RankUserBean> last = lasts == null ? new ArrayList<RankUserBean>() : lasts;
            ArrayList<RankUserBean> week = weeks == null ? new ArrayList<RankUserBean>() : weeks;
            ArrayList<RankUserBean> total = totals == null ? new ArrayList<RankUserBean>() : totals;
            fragments.addAll(createFragments(last, week, total));

            notifyDataSetChanged();
        }
    }
}
