package com.lormedex.feizao.home.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.DismissListener;
import com.gj.basemodule.listener.IndexSelectListener;
import com.gj.basemodule.listener.RefreshListener;

import java.util.List;

/**
 * Contract between the home recommendation list screens and their presenter; the view is handed
 * its presenter through setPresenter.
 */
public interface HomeContract {

    interface View2 extends BaseView<Presenter>, RefreshListener, DismissListener, IndexSelectListener {
        void openRoom(String rid, int viewType);

        void openOneToOne(String muid);

        void showData(List<Object> data);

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

    interface Presenter extends BasePresenter {
        /**
         * True reloads from the start, false appends the next page.
         */
        void loadData(boolean isRefresh);

        void pause();
    }

}
