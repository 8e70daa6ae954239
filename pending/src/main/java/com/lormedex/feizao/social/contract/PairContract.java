package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Contract for a pairing request that yields a room and a user.
 */
public interface PairContract {
    interface PairView extends BasePresenter {
        /**
         * Receives the paired room id and the uid of the other user.
         */
        void showPairResult(String roomId, String uid);
    }

    interface PairPresenterContract extends BaseView<PairView> {
        void search(String keyword);

        boolean isLoading();

        void requestPair();
    }
}
