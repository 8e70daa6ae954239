/*
 * A two-column home feed that shows section titles and a live recommendation block in addition to
 * banners and anchor cards. initViews binds the views, creates the presenter and builds the
 * adapter. initListener maps pull-down to loadData(true) and pull-up to loadData(false). Results
 * come back through showData, which replaces the whole list, and through the contract's default
 * methods, which close the indicators by way of onDismiss and onRefresh2.
 */
package com.lormedex.feizao.home.fragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.home.contract.HomeContract;
import com.lormedex.feizao.home.itembinder.BannerItemBinder;
import com.lormedex.feizao.home.itembinder.LiveRecommendViewBinderTheme3;
import com.lormedex.feizao.home.itembinder.RecommendItemBinder;
import com.lormedex.feizao.home.itembinder.SimpleTitleViewBinder;
import com.lormedex.feizao.home.model.Banners;
import com.lormedex.feizao.home.presenter.HomeRecommendPresenterTheme3;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.LiveRecommendBean;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.ui.widget.recyclerview.HomeItemDecoration;
import com.gj.basemodule.base.SuperBaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AndroidUtils;

public class HomeRecommendFragmentTheme3 extends SuperBaseFragment implements HomeContract.View2 {

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    /**
     * This field is assigned only in setPresenter. Refresh, load more, retry and onStop all call
     * through it, so it must be set first.
     */
    private HomeContract.Presenter presenter;
    private MultiTypeAdapter adapter;
    private RecyclerView.ItemDecoration itemDecoration;

    public static HomeRecommendFragmentTheme3 newInstance() {
        return new HomeRecommendFragmentTheme3();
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
        // The created presenter is kept only once it comes back through setPresenter.
        new HomeRecommendPresenterTheme3(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(Banners.class, new BannerItemBinder());
        adapter.register(LiveRecommendBean.class, new LiveRecommendViewBinderTheme3(getContext()));
        // Plain String items in the list are drawn as section titles.
        adapter.register(String.class, new SimpleTitleViewBinder());
        adapter.register(AnchorBean.class, new RecommendItemBinder(getContext(), 2, true));
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // View types follow registration order: Banners 0, LiveRecommendBean 1, String 2,
        // AnchorBean 3. The first three take both columns and anchors take one each. For [Banners,
        // "Hot", A, B, C] the spans are 2, 2, 1, 1, 1, so the banner and the title each get a full
        // row, A and B share a row, and C starts the next one.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 横幅、标题和直播推荐占满两列
                int bannerViewType = adapter.getTypePool().firstIndexOf(Banners.class);
                int titleViewType = adapter.getTypePool().firstIndexOf(String.class);
                int liveRecommendViewType = adapter.getTypePool().firstIndexOf(LiveRecommendBean.class);
                int viewType = adapter.getItemViewType(position);
                return viewType == bannerViewType || viewType == titleViewType || viewType == liveRecommendViewType ? 2 : 1;
            }
        });
        // The decoration receives the grid manager and a 7 dp gap converted to pixels.
        HomeItemDecoration itemDecoration = new HomeItemDecoration(manager,
                AndroidUtils.dpToPx(7));
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);

        // With no item animator, list updates appear at once, without RecyclerView's default
        // animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void showData(List<Object> data) {
        // No diff is done here. The list is swapped as a whole and notifyDataSetChanged rebinds
        // every visible row, and an empty list clears the feed.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollEnd() {
        // After scrolling to the top, autoRefresh opens the header and fires the refresh listener,
        // which calls loadData(true).
        super.onScrollEnd();
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is paused every time the fragment stops.
        presenter.pause();

    }

    @Override
    public void openRoom(String rid, int roomPwd) {
        // Social live rids open the social room with the second argument. Other rids open the
        // standard live room by rid alone.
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
        // Load more is switched on so the pull-up listener below can fire.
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
        // This runs through the contract's finishLoadMore and closes the footer with no delay.
        refreshLayout.finishLoadMore(0);
    }

    @Override
    public void onDismiss() {
        // This runs through the contract's finishRefresh and closes the header once the views are
        // bound.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself is returned as the lifecycle owner.
        return this;
    }
}
