package com.lormedex.feizao.live.presenter;

import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.contract.PkHistoryContract;
import com.lormedex.feizao.live.model.LivePKHistory;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import androidx.lifecycle.Lifecycle;
import tv.zenlemex.core.network.response.BaseResponse2;

/**
 * 历史PK对手：loads the list from /pk/record and sends a new PK invite to a chosen opponent.
 */
public class PKHistoryPresenter implements PkHistoryContract.PkHistoryPresenter {

    private final PkHistoryContract.PkHistoryView view;
    private final boolean isSocialPk;

    public PKHistoryPresenter(PkHistoryContract.PkHistoryView view, boolean isSocialPk) {
        this.view = view;
        this.isSocialPk = isSocialPk;
        // Registering in the constructor means the view already holds its presenter before start
        // is called.
        view.setPresenter(this);
    }

    public void start() {
        loadHistory();
    }

    @Override
    public void loadHistory() {
        LiveRoomApi.getInstance().fetchPkHistory()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LivePKHistory>>() {
                    @Override
                    public void onSuccess(List<LivePKHistory> list) {
                        // A null list and an empty one both end in showEmpty; only a non-empty
                        // list is handed to showPkHistory.
                        if (list == null || list.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showPkHistory(list);
                        }
                    }
                });
    }

    /**
     * The opponent answers through the room socket, so nothing more happens here on success.
     */
    @Override
    public void requestPkHistory(String pkUid, String mid, int time, int type) {
        LiveRoomApi.getInstance().invitePk(pkUid, mid, time, type)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver<BaseResponse2>());
    }
}
