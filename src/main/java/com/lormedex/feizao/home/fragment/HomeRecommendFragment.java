/*
 * A paged two-column feed of banners and anchor cards inside a pull-to-refresh layout, acting as
 * the view side of the home contract. initViews finds the views, creates the presenter and builds
 * the adapter. initListener then maps pull-down to loadData(true) and pull-up to loadData(false).
 * The presenter replies through showData, which diffs the new list against the current one, and
 * through the contract's default methods, which close the indicators by way of onDismiss and
 * onRefresh2.
 */
package com.lormedex.feizao.home.fragment;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.home.contract.HomeContract;
import com.lormedex.feizao.home.itembinder.BannerItemBinder;
import com.lormedex.feizao.home.itembinder.RecommendItemBinder;
import com.lormedex.feizao.home.model.Banners;
import com.lormedex.feizao.home.presenter.HomeRecommendPresenter;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.ui.widget.recyclerview.AdapterDiffHelper;
import com.lormedex.feizao.ui.widget.recyclerview.HomeItemDecoration;
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback;
import com.gj.basemodule.base.SuperBaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

public class HomeRecommendFragment extends SuperBaseFragment implements HomeContract.View2 {

    /**
     * These views are assigned in initViews and are null until then, which is why the indicator
     * callbacks check refreshLayout first.
     */
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    /**
     * This field is assigned only in setPresenter. Refresh, load more, retry and onStop all call
     * through it, so it must be set before any of them runs.
     */
    private HomeContract.Presenter presenter;
    private MultiTypeAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;

    public static HomeRecommendFragment newInstance() {
        return new HomeRecommendFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    protected void initViews() {
        super.initViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // The created presenter is not stored here. The fragment holds it only once it comes back
        // through setPresenter.
        new HomeRecommendPresenter(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(Banners.class, new BannerItemBinder());
        adapter.register(AnchorBean.class, new RecommendItemBinder(getContext(), 2, true));
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // MultiType uses the registration index as the view type, so Banners, registered first, is
        // type 0 and AnchorBean is type 1. For items [Banners, A, B, C] this gives spans 2, 1, 1,
        // 1: the banner fills row one, A and B share row two, and C sits at the left of row three.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 横幅占满两列
                int bannerViewType = adapter.getTypePool().firstIndexOf(Banners.class);
                int viewType = adapter.getItemViewType(position);
                return viewType == bannerViewType ? 2 : 1;
            }
        });
        // The decoration receives the grid manager and a 7 dp gap converted to pixels.
        HomeItemDecoration itemDecoration = new HomeItemDecoration(manager,
                AndroidUtils.dpToPx(7));
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);

        // With no item animator, the inserts, removals and changes reported by the diff appear at
        // once, without RecyclerView's default animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void showData(List<Object> data) {
        // The old list is the adapter's current items and the new list is what the presenter
        // delivered. AdapterDiffHelper.applyDiff receives both lists together with this callback.
        SimpleDiffCallback diffCb = new SimpleDiffCallback(adapter.getItems(), data) {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Only anchors are matched. Two AnchorBean entries with the same mid count as the
                // same item, while every other pair, banners included, counts as different, so a
                // banner is always handled as removed and reinserted.
                if (oldItem.getClass() == AnchorBean.class) {
                    AnchorBean oldBean = (AnchorBean) oldItem;
                    AnchorBean newBean = (AnchorBean) newItem;
                    return oldBean.mid == newBean.mid;
                }
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // A matched anchor is rebound only when a displayed field differs: avatar, online
                // count, nickname, room type, PK flags and type, or whether its rid counts as a
                // social live room. For example, the same mid whose onlineNum goes from 120 to 135
                // stays in place but is reported as changed.
                if (oldItem.getClass() == AnchorBean.class) {
                    AnchorBean oldBean = (AnchorBean) oldItem;
                    AnchorBean newBean = (AnchorBean) newItem;
                    return oldBean.headPic.equals(newBean.headPic)
                            && oldBean.onlineNum == newBean.onlineNum
                            && oldBean.nickname.equals(newBean.nickname)
                            && oldBean.rType == newBean.rType
                            && oldBean.isPk == newBean.isPk
                            && oldBean.pkType == newBean.pkType
                            && oldBean.isSocialPk == newBean.isSocialPk
                            && (Utils.isSocialLive(oldBean.rid) == Utils.isSocialLive(newBean.rid));
                }
                return false;
            }
        };
        AdapterDiffHelper.applyDiff(adapter, data, diffCb);
    }

    /**
     * When the base fragment reports a scroll end, the list jumps to the top. autoRefresh then
     * opens the header and fires the refresh listener, which calls loadData(true).
     */
    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is paused every time the fragment stops, so it must already be set by
        // then.
        presenter.pause();

    }

    @Override
    public void openRoom(String rid, int roomPwd) {
        // Social live rids open the social room and pass along the second argument. Every other
        // rid opens the standard live room by rid alone and ignores that argument.
        if (Utils.isSocialLive(rid)) {
            Navigator.openSocialRoomWithLive(attachedActivity, rid, roomPwd);
        } else {
            Navigator.openLiveRoomByRid(attachedActivity, rid);
        }
    }

    @Override
    public void openOneToOne(String muid) {
        OVOOtherActivity.start(attachedActivity, muid);
    }

    @Override
    protected void initListener() {
        // Load more is switched on here, so the pull-up listener below can fire.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadData(false);
            }
        });
    }


    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onRetry() {
        // Retry reloads as a refresh, just like a pull-down.
        presenter.loadData(true);
    }

    @Override
    public void onRefresh2() {
        // This runs through the contract's finishLoadMore. The null check skips it while the views
        // are unbound, and a delay of 0 closes the footer at once.
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore(0);
        }
    }

    @Override
    public void onDismiss() {
        // This runs through the contract's finishRefresh and closes the header, with the same null
        // check.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself is returned as the lifecycle owner to whatever calls
        // getLifecycleOwner.
        return this;
    }
}
