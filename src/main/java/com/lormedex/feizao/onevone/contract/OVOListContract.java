package com.lormedex.feizao.onevone.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.DismissListener;
import com.gj.basemodule.listener.IndexSelectListener;
import com.gj.basemodule.listener.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public interface OVOListContract {
    /**
     * List screen contract: the view shows data and reacts to refresh, dismiss and index
     * selection.
     */
    interface ListView<T> extends BaseView, RefreshListener, DismissListener, IndexSelectListener {
        void showData(List<T> data);

        /**
         * The presenter's names for the listener calls: the load state goes to the loading layout,
         * and the pull-down and pull-up indicators are closed.
         */
        default void setLoadState(int state) {
            onIndexSelected(state);
        }

        default void finishRefresh() {
            onDismiss();
        }

        default void finishLoadMore() {
            onRefresh2();
        }
    }

    /**
     * Presenter side of the list, reporting paging state to the view.
     */
    interface ListModel<T> extends BasePresenter {
        /**
         * true requests a refresh, false requests the next page, as the refresh fragment uses it.
         */
        void setRefreshing(boolean refreshing);

        boolean isLoading();

        boolean hasMore();

        ArrayList<T> getItems();
    }
}
