/*
 * Declares the watch-history screen and its presenter. The presenter loads and clears rooms,
 * follows anchors and enters rooms. The view shows each outcome and provides a Context and a
 * LifecycleOwner.
 */
package com.lormedex.feizao.social.contract;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.base.BaseView;
import com.lormedex.feizao.social.model.WatchHistoryRoomBean;

import java.util.List;

/**
 * Contract for the watch history: WatchHistoryView is the screen, WatchHistoryPresenterBase the
 * presenter that loads and clears the rooms and follows their anchors.
 */
public interface WatchHistoryContract {
    interface WatchHistoryView extends BaseView<WatchHistoryPresenterBase> {
        void showLoading(boolean show, boolean dismiss);

        void showHistory(List<WatchHistoryRoomBean> list);

        void showEmpty();

        /**
         * Code 1 is a failed load; any other code only shows the message.
         */
        void showError(int errorCode, String errorMsg);

        /**
         * Marks the rooms of anchor mid as followed.
         */
        void showTip(String mid);

        Context getActivityContext();

        LifecycleOwner getLifecycleOwner();
    }

    interface WatchHistoryPresenterBase {
        void release();

        void loadWatchHistory();

        void clearWatchHistory();

        void follow(String uid);

        void enterRoom(String rid, int roomType);
    }
}
