/*
 * Supplies an indicator view pager with one tab view and one page for each fragment in the given
 * list.
 */
package com.lormedex.feizao.onevone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormedex.feizao.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class TabFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;

    public TabFragmentAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    // 标签数量
    @Override
    public int getCount() {
        // A null list counts as zero tabs.
        return fragments == null ? 0 : fragments.size();
    }

    // 标签视图
    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The view is cast to TextView below, so the root of tab_title must be a TextView; a
            // recycled convertView skips inflation.
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title, container,
                    false);
        }
        TextView textView = (TextView) convertView;
        String title = "";
        // Titles come from the position alone, not from the fragment: position 0 shows 资料, 1 shows
        // 相册, and 2 or any higher index shows 视频, so the fragment list has to follow that order.
        switch (position) {
            case 0:
                title = "资料";
                break;
            case 1:
                title = "相册";
                break;
            default:
                title = "视频";
                break;
        }
        textView.setText(title);
        return convertView;
    }

    // 页面Fragment
    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }

}
