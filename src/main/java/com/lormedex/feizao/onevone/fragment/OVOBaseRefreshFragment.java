/*
 * Base for list screens built on a pull-to-refresh layout wrapping a RecyclerView with a
 * MultiTypeAdapter. Subclasses register item types, adjust the RecyclerView and create the
 * presenter; the base binds the views, then wires the pull-down and pull-up gestures to the
 * presenter's setRefreshing. The presenter answers through the ListView methods: showData replaces
 * the whole list, onDismiss closes the refresh indicator and onRefresh2 closes the load-more
 * indicator.
 */
package com.lormedex.feizao.onevone.fragment;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.onevone.contract.OVOListContract;
import com.gj.basemodule.base.SuperBaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public abstract class OVOBaseRefreshFragment<T, P extends OVOListContract.ListModel>
        extends SuperBaseFragment
        implements OVOListContract.ListView<T> {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    protected P presenter;

    @Override
    protected void onRetry() {
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ovo_base_refresh;
    }

    protected MultiTypeAdapter getAdapter() {
        return adapter;
    }

    /**
     * Binds views and builds the adapter before asking the subclass for its presenter, so
     * registerItems and onRecyclerViewReady run while presenter is still null.
     */
    @Override
    protected void initPresenter() {
        // 绑定控件
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        // 初始化RecyclerView
        adapter = new MultiTypeAdapter();
        registerItems(adapter);
        recyclerView.setAdapter(adapter);
        // With no item animator, the full rebinds done by showData change rows without fade
        // animations.
        recyclerView.setItemAnimator(null);
        onRecyclerViewReady(recyclerView);

        // 初始化布局管理器
        setupLayoutManager(recyclerView);

        presenter = createPresenter();
    }

    protected void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(attachedActivity));
    }

    protected abstract void registerItems(MultiTypeAdapter adapter);

    protected abstract void onRecyclerViewReady(RecyclerView recyclerView);

    protected abstract P createPresenter();


    @Override
    protected void initViews() {
        super.initViews();
        loadingLayout.setEmptyViewRes(getEmptyLayoutRes());
    }

    @LayoutRes
    protected int getEmptyLayoutRes() {
        return R.layout.pager_empty;
    }

    /**
     * Reads presenter, so it depends on initPresenter having run first; the load-more listener is
     * attached only when isLoading returns true at this moment.
     */
    @Override
    protected void initListener() {
        refreshLayout.setEnableLoadMore(presenter.isLoading());
        refreshLayout.setEnableAutoLoadMore(presenter.hasMore());
        refreshLayout.setOnRefreshListener(this::onRefresh);
        if (presenter.isLoading()) {
            refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        }
    }

    /**
     * Both gestures call setRefreshing, true for pull-down and false for pull-up, so the flag
     * alone tells the presenter which one happened.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        presenter.setRefreshing(true);
    }


    private void onLoadMore(RefreshLayout refreshlayout) {
        presenter.setRefreshing(false);
    }

    @Override
    public void onDismiss() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Replaces every item and redraws the whole list, with no diffing.
     */
    @Override
    public void showData(List<T> data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * The 0 delay closes the load-more footer at once; the null check keeps the call harmless
     * before initPresenter has bound the layout.
     */
    @Override
    public void onRefresh2() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore(0);
        }
    }
}
