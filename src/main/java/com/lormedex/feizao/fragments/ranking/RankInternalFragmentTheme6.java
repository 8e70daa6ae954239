/*
 * Shows one ranking list with its first entry pulled out into a fixed header and the remaining
 * entries in a RecyclerView. newInstance stores the list and three display flags in the arguments.
 * initData reads them, builds the adapter and positions the header nickname. When the list has
 * entries, it binds entry 0 to the header views and the rest to the adapter. Tapping the header
 * opens a room for that user through Navigator. The header views and the RecyclerView are looked
 * up in initViews, so that must happen before initData or bindTopRank touch them.
 */
package com.lormedex.feizao.fragments.ranking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.fragments.ranking.adapter.RankTheme6ViewBinder;
import com.lormedex.feizao.fragments.ranking.adapter.Theme6RankAdapter;
import com.lormedex.feizao.model.RankUserBean;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.image.ImageLoaderManager;
import com.gj.basemodule.ui.widget.CornerImageView;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

public class RankInternalFragmentTheme6 extends BaseFragment {

    public static final String KEY_RANK_LIST = "rank_internal_list";
    public static final String EXTRA_SHOW_ANCHOR_LEVEL = "extra_rank_show_anchor_level";
    public static final String EXTRA_SHOW_COUNT = "extra_rank_show_count";
    public static final String EXTRA_SHOW_HOT = "extra_rank_show_hot";

    /**
     * initData reads these values back from the same keys. Missing booleans come back false.
     */
    public static RankInternalFragmentTheme6 newInstance(ArrayList<RankUserBean> list, boolean showAnchorLevel, boolean showCount, boolean showHot) {
        RankInternalFragmentTheme6 fragment = new RankInternalFragmentTheme6();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_RANK_LIST, list);
        bundle.putBoolean(EXTRA_SHOW_ANCHOR_LEVEL, showAnchorLevel);
        bundle.putBoolean(EXTRA_SHOW_COUNT, showCount);
        bundle.putBoolean(EXTRA_SHOW_HOT, showHot);
        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView recyclerView;
    private CornerImageView photoView;
    private TextView nicknameView;
    private ImageView levelView;
    private TextView numView;
    private ImageView orderView;

    /**
     * Clickable container of the header. bindTopRank replaces its click listener each time it
     * binds.
     */
    private ViewGroup groupNo1;
    private View nicknameLayout;

    private MultiTypeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_internal_rank_theme_6;
    }

    /**
     * Registers two binders for RankUserBean and a position-based linker. Every binder receives
     * the same three flags.
     */
    private void setupAdapter(boolean showAnchorLevel, boolean showCount, boolean showHot) {
        adapter = new MultiTypeAdapter();
        adapter.register(RankUserBean.class).to(new Theme6RankAdapter(getContext(), showAnchorLevel, showCount, showHot),
                new RankTheme6ViewBinder(getContext(), showAnchorLevel, showCount, showHot)).withClassLinker((index, item) -> resolveItemType(index, item));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * These positions come after the header entry has been removed, so positions 0 and 1 are
     * overall ranks two and three. With six entries the adapter holds five: indices 0 and 1 use
     * Theme6RankAdapter and indices 2 to 4 use RankTheme6ViewBinder.
     */
    private static Class resolveItemType(int position, RankUserBean item) {
        if (position == 0 || position == 1) {
            return Theme6RankAdapter.class;
        } else {
            return RankTheme6ViewBinder.class;
        }
    }

    @Override
    protected void initViews() {
        nicknameLayout = rootView.findViewById(R.id.item_rank_layout_nickname);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        photoView = rootView.findViewById(R.id.item_rank_iv_photo);
        nicknameView = rootView.findViewById(R.id.item_rank_tv_nickname);
        levelView = rootView.findViewById(R.id.item_rank_iv_user_level);
        numView = rootView.findViewById(R.id.item_rank_tv_num);
        orderView = rootView.findViewById(R.id.item_rank_iv_order);
        groupNo1 = rootView.findViewById(R.id.group_no1);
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
        if (arguments != null) {
            ArrayList<RankUserBean> mRankList = arguments.getParcelableArrayList(KEY_RANK_LIST);
            boolean showAnchorLevel = arguments.getBoolean(EXTRA_SHOW_ANCHOR_LEVEL);
            boolean showCount = arguments.getBoolean(EXTRA_SHOW_COUNT);
            boolean showHot = arguments.getBoolean(EXTRA_SHOW_HOT);
            setupAdapter(showAnchorLevel, showCount, showHot);
            // Runs before the list check, so the nickname placement follows showCount even when
            // the list is empty.
            setNicknameCentered(showCount);
            // An empty or null list leaves the header views as laid out and the adapter with no
            // rows.
            if (mRankList != null && mRankList.size() > 0) {
                // 第一名单独展示在顶部，其余进入列表
                RankUserBean topRank = mRankList.get(0);
                bindTopRank(topRank, showAnchorLevel, showCount, showHot);
                // The rest of the list is shown from a view of it, so the list in the arguments
                // (shared with the page that built them) keeps its first entry.
                adapter.setItems(mRankList.subList(1, mRankList.size()));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passing 0 to addRule removes the CENTER_IN_PARENT rule, and a 30dp top margin pushes the
     * nickname down to leave room for the count line. Without a count the nickname is centred
     * instead. The params are set back on the view so the change takes effect.
     */
    private void setNicknameCentered(boolean showCount) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nicknameLayout.getLayoutParams();
        if (showCount) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            layoutParams.topMargin = AndroidUtils.dpToPx(30);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
        nicknameLayout.setLayoutParams(layoutParams);
    }

    /**
     * Fills the header from one entry. With showAnchorLevel the level image comes from the anchor
     * level table using moderatorLevel; otherwise it comes from the user level table using level.
     * The count line appears only with showCount, showing hot_count when showHot is set and
     * winCount otherwise.
     */
    private void bindTopRank(RankUserBean topRank, boolean showAnchorLevel, boolean showCount, boolean showHot) {
        orderView.setVisibility(View.VISIBLE);
        String levelUrl = showAnchorLevel ? Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, String.valueOf(topRank.moderatorLevel))
                : Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, String.valueOf(topRank.level));
        // The level badge gets zero placeholder and error resources, while the photo falls back to
        // the default user background.
        ImageLoaderManager.getInstance().displayCircleResized(attachedActivity, levelView, levelUrl, 0, 0);
        ImageLoaderManager.getInstance().displayCircleResized(attachedActivity, photoView, topRank.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
        nicknameView.setText(topRank.nickname);
        if (showCount) {
            numView.setVisibility(View.VISIBLE);
            String formatCount = AndroidUtils.getFormattedString(R.string.count, showHot ? topRank.hot_count : topRank.winCount);
            numView.setText(formatCount);
        } else {
            numView.setVisibility(View.GONE);
        }
        // The lambda captures this entry, so each bind ties the header tap to the user currently
        // shown.
        groupNo1.setOnClickListener(view -> {
            onTopRankClick(topRank, view);
        });
    }

    /**
     * Ignores repeated taps in quick succession. The room id is mid when it is non-empty and uid
     * otherwise, converted to a string before openOvoRoom.
     */
    private void onTopRankClick(RankUserBean user, View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        String rid = TextUtils.isEmpty(user.mid) ? String.valueOf(user.uid) : String.valueOf(user.mid);
        Navigator.openOvoRoom((Context) attachedActivity, rid, -1);
    }
}
