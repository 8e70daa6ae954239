/*
 * Shows one ranking list in a RecyclerView whose rows are drawn by several MultiTypeAdapter
 * binders, chosen by row position. newInstance packs the list and three display flags into the
 * fragment arguments. initData reads them back, builds the adapter through setupAdapter and hands
 * it the list. The set of binders depends on the global theme type: theme 8 uses two binders and
 * every other theme uses three. The RecyclerView looked up in initViews must exist before initData
 * runs, because setupAdapter attaches the adapter to it.
 */
package com.lormedex.feizao.fragments.ranking;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.fragments.ranking.adapter.CrownRankAdapter;
import com.lormedex.feizao.fragments.ranking.adapter.RankNormalViewBinder;
import com.lormedex.feizao.fragments.ranking.adapter.RankTheme8ViewBinder;
import com.lormedex.feizao.fragments.ranking.adapter.StarRankAdapter;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.base.BaseFragment;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

public class RankInternalFragment extends BaseFragment {

    public static final String KEY_RANK_LIST = "rank_internal_list";
    public static final String EXTRA_SHOW_ANCHOR_LEVEL = "extra_rank_show_anchor_level";
    public static final String EXTRA_SHOW_COUNT = "extra_rank_show_count";
    public static final String EXTRA_SHOW_HOT = "extra_rank_show_hot";

    /**
     * The flags are kept in the arguments bundle rather than in fields, so initData reads them
     * again from the same keys. A null list is stored as given and later leaves the adapter empty.
     */
    public static RankInternalFragment newInstance(ArrayList<RankUserBean> list, boolean showAnchorLevel, boolean showCount, boolean showHot) {
        RankInternalFragment fragment = new RankInternalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_RANK_LIST, list);
        bundle.putBoolean(EXTRA_SHOW_ANCHOR_LEVEL, showAnchorLevel);
        bundle.putBoolean(EXTRA_SHOW_COUNT, showCount);
        bundle.putBoolean(EXTRA_SHOW_HOT, showHot);
        fragment.setArguments(bundle);
        return fragment;
    }

    RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_internal_rank;
    }

    /**
     * Registers several binders for the single RankUserBean type, plus a linker that picks one
     * binder per row. Every binder receives the same three flags, and the layout manager is set
     * before the adapter.
     */
    private void setupAdapter(boolean showAnchorLevel, boolean showCount, boolean showHot) {
        adapter = new MultiTypeAdapter();
        if (8 == ThemeConfig.getInstance().themeType) {
            adapter.register(RankUserBean.class).to(new StarRankAdapter(getContext(), showAnchorLevel, showCount, showHot),
                    new RankTheme8ViewBinder(getContext(), showAnchorLevel, showCount, showHot)).withClassLinker((index, item) -> resolveThemeItemType(index, item));
        } else {
            adapter.register(RankUserBean.class).to(new StarRankAdapter(getContext(), showAnchorLevel, showCount, showHot),
                    new CrownRankAdapter(getContext(), showAnchorLevel, showCount, showHot),
                    new RankNormalViewBinder(getContext(), showAnchorLevel, showCount, showHot)).withClassLinker((index, item) -> resolveItemType(index, item));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Linker for theme 8: only position 0 gets StarRankAdapter and every later row gets
     * RankTheme8ViewBinder. The item itself is not consulted.
     */
    private static Class resolveThemeItemType(int position, RankUserBean item) {
        if (position == 0) {
            return StarRankAdapter.class;
        } else {
            return RankTheme8ViewBinder.class;
        }
    }

    /**
     * Picks the binder from position alone. For a five-row list, positions 0 to 4 map to
     * StarRankAdapter, CrownRankAdapter, CrownRankAdapter, RankNormalViewBinder and
     * RankNormalViewBinder.
     */
    private static Class resolveItemType(int position, RankUserBean item) {
        if (position == 0) {
            return StarRankAdapter.class;
        } else if (position == 1 || position == 2) {
            return CrownRankAdapter.class;
        } else {
            return RankNormalViewBinder.class;
        }
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments nothing is set up, so the RecyclerView never gets an adapter. Missing
        // boolean keys read as false.
        if (arguments != null) {
            ArrayList<RankUserBean> mRankList = arguments.getParcelableArrayList(KEY_RANK_LIST);
            boolean showAnchorLevel = arguments.getBoolean(EXTRA_SHOW_ANCHOR_LEVEL);
            boolean showCount = arguments.getBoolean(EXTRA_SHOW_COUNT);
            boolean showHot = arguments.getBoolean(EXTRA_SHOW_HOT);
            setupAdapter(showAnchorLevel, showCount, showHot);
            // A null list still leaves the adapter attached, just with no rows.
            if (mRankList != null) {
                adapter.setItems(mRankList);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
