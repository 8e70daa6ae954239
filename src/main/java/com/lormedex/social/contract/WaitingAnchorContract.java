/*
 * Declares the waiting-anchor exchange. The view clears and refreshes the waiting list and, for
 * loading and applying, hands back AutoDispose-wrapped streams for a caller to subscribe to; the
 * presenter handles selection, accept, reject, loading, messages and paging.
 */
package com.lormedex.social.contract;

import com.lormedex.feizao.live.model.http.WaitingAnchor;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.uber.autodispose.ObservableSubscribeProxy;
import tv.zenlemex.core.network.response.BaseResponse2;

import java.util.List;

public interface WaitingAnchorContract {
    /**
     * Waiting anchors; the view returns ObservableSubscribeProxy streams for loading the list and applying.
     */
    interface WaitingAnchorView extends BasePresenter {

        void updateWaitingInfo();


        void clearWaitingAnchors();

        boolean isWaitingListEmpty();

        /**
         * Returns the waiting anchors as an ObservableSubscribeProxy stream rather than directly.
         */
        ObservableSubscribeProxy<List<WaitingAnchor>> loadWaitingAnchors();

        /**
         * Applying for one anchor yields a stream of the raw BaseResponse2 rather than a typed
         * list.
         */
        ObservableSubscribeProxy<BaseResponse2> applyWaitingAnchor(WaitingAnchor waitingAnchor);

        void refreshWaitingList();

        void onWaitingClosed();
    }

    interface WaitingAnchorPresenter extends BaseView<WaitingAnchorView> {

        void onWaitingAnchorSelected(int position);

        void setWaitingLoading(boolean show);

        void onWaitingRejected();

        void onWaitingAccepted();

        void onWaitingMessage(String errorMessage);

        void startWaitingList();

        /**
         * Loading a page and a full refresh are separate entry points.
         */
        void loadWaitingPage();

        void refreshWaiting();
    }
}
