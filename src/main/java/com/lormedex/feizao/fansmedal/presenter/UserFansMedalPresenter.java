/*
 * Loads the current user's fan medals page by page through FansMedalApi, pushes them to the view,
 * and sends wear requests for medals already in the list. All paths share `items`: once a first
 * page has loaded, index 0 holds the remind flag and later indices hold FansMedalBean entries, so
 * removeMedal, selectMedal and positionOf all skip index 0. A single `loading` flag lets only one
 * list request run at a time. `page` records the last page that came back, so loadMore asks for
 * the next one. Every request is disposed when the view's lifecycle owner reaches ON_DESTROY.
 */
package com.lormedex.feizao.fansmedal.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.fansmedal.adapter.FansMedalAdapter;
import com.lormedex.feizao.fansmedal.api.FansMedalApi;
import com.lormedex.feizao.fansmedal.contract.FansMedalListContract;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.response.DataResponse;

/**
 * The user's fan medals: pages of /fans/list shown under the reminder switch row, and wearing a
 * medal by id.
 */
public class UserFansMedalPresenter implements FansMedalListContract.FansMedalListPresenter {

    private static final int PAGE_SIZE = 20;

    private final FansMedalListContract.FansMedalListView view;
    private final FansMedalApi api = FansMedalApi.getInstance();
    /**
     * The switch row (a Boolean) first, then the medals loaded so far.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Last page index the server answered for. It keeps its old value when a request fails, so a
     * failed loadMore can be retried with the same page.
     */
    private int page;
    /**
     * True from the moment a request is sent until its success or error callback. While it is set,
     * further load calls return at once, so a refresh tapped during a loadMore is dropped rather
     * than queued.
     */
    private boolean loading;

    public UserFansMedalPresenter(FansMedalListContract.FansMedalListView view) {
        this.view = view;
        // The presenter registers itself here, so the view holds a presenter before start is ever
        // called.
        view.setPresenter(this);
    }

    public void start() {
        loadFansMedalList();
    }

    @Override
    public void loadFansMedalList() {
        load(0);
    }

    @Override
    public void refresh() {
        load(0);
    }

    @Override
    public void loadMore() {
        load(page + 1);
    }

    /**
     * Pages start at 0. Page 0 replaces the list and any other page appends to it. With PAGE_SIZE
     * 20, a loadMore after page 2 requests page 3, the fourth block of 20 medals.
     */
    private void load(int requestPage) {
        if (loading) {
            return;
        }
        loading = true;
        view.setLoading(true);
        api.getFansMedalList(UserInfoConfig.getInstance().id, requestPage, PAGE_SIZE)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<FansMedalListBean>() {
                    @Override
                    public void onSuccess(FansMedalListBean bean) {
                        loading = false;
                        view.setLoading(false);
                        // Changes only on success, so after a failed load(3) page is still 2 and
                        // the next loadMore asks for 3 again.
                        page = requestPage;
                        // A first page rebuilds the list from scratch and puts the remind flag
                        // back at index 0 before any medal.
                        if (requestPage == 0) {
                            items.clear();
                            items.add(bean.remind);
                        }
                        // A null list adds no medals, but the switch, count and list are still
                        // pushed to the view.
                        if (bean.list != null) {
                            items.addAll(bean.list);
                        }
                        view.setSwitchChecked(bean.remind);
                        view.showCount(bean.count);
                        // The view gets a copy, so later changes to items do not alter the list it
                        // already holds.
                        view.showMedalList(new ArrayList<>(items));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the flag on failure keeps the next refresh or loadMore from
                        // being blocked.
                        loading = false;
                        view.setLoading(false);
                        view.showError(e.getMessage());
                    }
                });
    }

    @Override
    public void removeMedal(int position) {
        // Position 0 is the switch row, so only medal rows from 1 up can be removed. Out-of-range
        // positions are ignored.
        if (position > 0 && position < items.size()) {
            items.remove(position);
            view.showMedalList(new ArrayList<>(items));
        }
    }

    @Override
    public void wearMedalById(String medalId) {
        // An id not in the loaded list sends no request at all.
        int position = positionOf(medalId);
        if (position < 0) {
            return;
        }
        FansMedalBean medal = (FansMedalBean) items.get(position);
        api.wearFansMedal(medalId, true, medal.anchorId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<DataResponse<FansMedalBean>>() {
                    @Override
                    public void onSuccess(DataResponse<FansMedalBean> response) {
                        FansMedalAdapter.WearEvent event = new FansMedalAdapter.WearEvent();
                        event.worn = true;
                        // The event carries the row position found before the request, so the view
                        // can mark that row as worn.
                        event.position = position;
                        view.showWearResult(event);
                    }
                });
    }

    @Override
    public void selectMedal(int position) {
        if (position > 0 && position < items.size()) {
            wearMedalById(((FansMedalBean) items.get(position)).id);
        }
    }

    @Override
    public void onIndexSelected(int selectedIndex) {
        selectMedal(selectedIndex);
    }

    @Override
    public void onDismiss() {
        // Dismissal reloads page 0, which rebuilds the whole list and the switch state.
        refresh();
    }

    /**
     * Linear search starting at 1, past the switch row. It returns -1 when no loaded medal has the
     * id.
     */
    private int positionOf(String medalId) {
        for (int i = 1; i < items.size(); i++) {
            if (((FansMedalBean) items.get(i)).id.equals(medalId)) {
                return i;
            }
        }
        return -1;
    }
}
