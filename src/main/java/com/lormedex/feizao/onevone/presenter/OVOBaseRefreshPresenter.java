/*
 * Drives a paged list for a view: refresh starts again at page 0, load-more moves on to the next
 * page, and subclasses supply each page through fetchPage. Results build up in one shared list,
 * which is pushed to the view along with a load state and the matching finish call. Each request
 * is disposed when the view's lifecycle owner reaches ON_DESTROY.
 */
package com.lormedex.feizao.onevone.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.onevone.contract.OVOListContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public abstract class OVOBaseRefreshPresenter<T> extends OVOBasePresenter implements OVOListContract.ListModel<T> {
    protected OVOListContract.ListView<T> view;

    /**
     * Holds the results of every loaded page; getItems returns this same list, and the same list
     * is passed to showData.
     */
    private ArrayList<T> items = new ArrayList<>();

    private int pageIndex = 0;

    public OVOBaseRefreshPresenter(OVOListContract.ListView<T> view) {
        super(view);
        this.view = view;
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public ArrayList<T> getItems() {
        return items;
    }

    @Override
    public void refresh() {
        setRefreshing(true);
    }

    /**
     * True restarts at page 0; false asks for the next page, so after pages 0 and 1 have loaded, a
     * false call requests page 2.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        // Captured so the success handler branches on the page this request asked for, even if
        // pageIndex changes before the response arrives.
        final int requestedPage = pageIndex;
        // load states: 1 = empty, 2 = error, 3 = normal
        this.fetchPage(pageIndex)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<T>>() {
                    @Override
                    public void onSuccess(List<T> data) {
                        // Only a first-page result replaces the list; later pages append to it.
                        if (requestedPage == 0) {
                            items.clear();
                        }
                        if (requestedPage == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                        if (data != null && !data.isEmpty()) {
                            view.setLoadState(3);
                            items.addAll(data);
                        } else {
                            // An empty first page shows state 1 (empty), while an empty later page
                            // keeps the normal state 3 and leaves the loaded items on screen.
                            if (requestedPage == 0) {
                                view.setLoadState(1);
                            } else {
                                view.setLoadState(3);
                            }
                        }
                        view.showData(items);
                    }

                    @Override
                    public void onError(Throwable th) {
                        super.onError(th);
                        if (pageIndex == 0) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                        if (pageIndex == 0) {
                            view.setLoadState(2);
                        } else {
                            // Steps the counter back so the next load-more asks for the same page
                            // again; for example, if page 2 fails, pageIndex returns to 1 and the
                            // next false call requests 2.
                            pageIndex--;
                            view.setLoadState(3);
                        }
                    }
                });
    }

    /**
     * Returns the stream for one page of results, where index 0 is the first page.
     */
    protected abstract Observable<List<T>> fetchPage(int pageIndex);
}
