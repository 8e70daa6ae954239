package com.lormedex.feizao.live.contract;

import com.lormedex.feizao.live.model.LivePKHistory;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.IndexSelectListener;

import java.util.List;

/**
 * PK history view also takes index selection, so one view can serve several tabs.
 */
public interface PkHistoryContract {

    interface PkHistoryView extends BaseView<PkHistoryPresenter>, IndexSelectListener {

        void showPkHistory(List<LivePKHistory> pkGameHistory);

        void showEmpty();
    }

    interface PkHistoryPresenter extends BasePresenter {

        /**
         * Loads the past opponents; showEmpty covers a result with no entries.
         */
        void loadHistory();

        /**
         * Invites a past opponent to PK again with the chosen time and type.
         */
        void requestPkHistory(String pkUid, String mid, int time, int type);
    }
}
