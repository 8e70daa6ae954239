/*
 * Declares the waiting-area and game-list exchange. The view exposes the waiting mode, waiting
 * anchors and room and anchor ids and toggles progress, empty and count displays; the presenter
 * reacts to waiting, seat, microphone, PK, ban and room events and loads games and anchors.
 */
package com.lormedex.social.contract;

import android.content.Context;

import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.http.WaitingAnchor;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

/**
 * 等待区、游戏列表相关
 */
public interface SocialLiveUserGroupContract {
    interface SocialLiveUserGroupView extends BasePresenter {
        WaitingMode getWaitingMode();

        boolean isWaitingEnabled();

        List<WaitingAnchor> getWaitingAnchors();

        void refreshWaitingList();

        void hideWaitingProgress();

        void showWaitingProgress();

        void showEmptyView();

        void setWaitingCount(int show);

        String getRoomId();

        String getAnchorId();
    }

    /**
     * Two modes distinguish waiting from applying; getWaitingMode on the view returns one of them.
     */
    enum WaitingMode {
        WAITING,//等待中
        APPLY,//申请
    }

    interface SocialLiveUserGroupPresenter2 extends BaseView<SocialLiveUserGroupView> {

        void onWaitingRemoved(int counts);

        void onJoinRoom();

        void onAudienceChanged();

        void loadWaitingList();

        void onSeatChanged();
        void onMicOpened();

        void onMicClosed();

        void refreshGameList();

        void onGamesLoaded(int DataStatus, boolean isFirstPage, List<LiveGame> liveGames);

        /**
         * Takes the mode as an int rather than the WaitingMode enum, so callers pass a number
         * instead of a constant.
         */
        void onWaitingSelected(int mWaitingMode);

        void onPkInvited();

        void onInviteReceived(String anchorId);

        void onPkEnded();

        void onPkStarted();

        void startWaiting();

        Context getContext();

        void onUserBanned(String userId);

        void onRetry();

        void loadAnchorList();

        void onRoomNameUpdated(String roomName);

        void stopWaiting();

        void onLoadFailed();

        void onLeaveRoom();
    }
}
