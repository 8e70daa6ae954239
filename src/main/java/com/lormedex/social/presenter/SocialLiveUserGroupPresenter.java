/*
 * Drives the viewer side of the connection queue in a social live room. It keeps a local list of
 * waiting anchors plus a head picture and a waiting count, and refreshes them from HTTP calls
 * (getWaitingList, applyConnect, fetchLiveState), pushed MessageCenter messages and EventBus
 * events. User taps arrive through the contract methods and SocialLiveCameraIWantLinkEvent. They
 * pass camera, block, download and verification checks, and end in view callbacks chosen by the
 * server's canLive code in handleLiveState. Once an "onConnectStatus" or matching "onTi" message
 * sets blocked, the apply entry points return early. onCreate must run before pushes can arrive,
 * and onDestroy unregisters and may post a leave event.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.LiveState;
import com.lormedex.feizao.live.model.OnSocialRoomConnectHandling;
import com.lormedex.feizao.live.model.OnSocialRoomConnectQueue;
import com.lormedex.feizao.live.model.OnSocialRoomLeave;
import com.lormedex.feizao.live.model.OnSocialRoomOfflineClose;
import com.lormedex.feizao.live.model.OnTiBean;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.event.LiveBottomUserMoreEvent;
import com.lormedex.feizao.live.model.event.LiveRoomConfigEvent;
import com.lormedex.feizao.live.model.event.SocialEffectEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraIWantLinkEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraInfoChangeEvent;
import com.lormedex.feizao.live.model.event.SocialLiveRoomCloseEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.event.UserSwitchRoomEvent;
import com.lormedex.feizao.live.model.event.WaitingUserLeaveRoomEvent;
import com.lormedex.feizao.live.model.http.WaitingAnchor;
import com.lormedex.social.contract.SocialLiveUserGroupContract;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiUrls;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.NetworkUtils;

public class SocialLiveUserGroupPresenter extends BaseSocialLiveUserPresenter implements SocialLiveUserGroupContract.SocialLiveUserGroupView, MessageListener {
    /**
     * Message types registered with MessageCenter in onCreate and unregistered in onDestroy;
     * onMessage branches on exactly these strings, so a name added here needs a matching branch
     * there to have any effect.
     */
    private static final String[] EVENT_NAMES = {"onSRConQueue", "onSRConHandling", "onSROfflineClo", "onSRULeave",
            "onConnectStatus",
            "onTi"};


    /**
     * 主播等待列表
     */
    private List<WaitingAnchor> waitingAnchors = new ArrayList<>();

    /**
     * Kept with the narrower contract type so contract-specific callbacks can be called; the same
     * object is also passed to the base presenter.
     */
    protected SocialLiveUserGroupContract.SocialLiveUserGroupPresenter2 view;

    /**
     * 申请用户头像
     */
    private String applyUserHeadPic;

    /**
     * 申请数
     */
    private int applyConnectNum;

    /**
     * 是否正在执行申请
     */
    private boolean isHandlingApply;

    /**
     * Set by every UserSwitchRoomEvent, whether or not a leave event was posted then, so later
     * calls to postWaitingLeaveEvent, including the one in onDestroy, post nothing.
     */
    private boolean hasSentLeave;
    /**
     * Filled only by onSocialLiveConfig and returned by isWaitingEnabled; false until a config
     * event arrives.
     */
    private boolean shareEnabled;

    private LiveRoomApi2 liveRoomApi;
    /**
     * Copied from the latest SocialRoomInfoEvent and sent with applyConnect; it is zero if no such
     * event has arrived yet.
     */
    private int socialType;

    /**
     * Once set to true by onMessage it stays true for this presenter's life; after the constructor
     * no code here sets it back to false.
     */
    private boolean blocked;

    /**
     * 是否为申请者
     */
    private boolean applicant = true;

    public SocialLiveUserGroupPresenter(SocialLiveUserGroupContract.SocialLiveUserGroupPresenter2 view, String roomId, boolean fromNormalMode) {
        super(view, roomId, fromNormalMode);
        this.blocked = false;
        this.view = view;
        // This instance serves applyConnect and getWaitingList, while live-state checks go through
        // LiveRoomApi instead.
        liveRoomApi = LiveRoomApi2.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration onMessage never sees queue, handling, close or leave pushes,
        // and the local list only changes through HTTP reloads.
        MessageCenter.getInstance().register(EVENT_NAMES, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(EVENT_NAMES, this);
        // Runs after unregistering and uses the last known list, so a user still queued in this
        // room announces leaving it unless a room switch already did.
        postWaitingLeaveEvent(roomId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkIfNeedSendLeaveEvent(UserSwitchRoomEvent event) {
        // Uses the room id carried by the event, which may differ from this presenter's roomId.
        postWaitingLeaveEvent(event.getRid());
        hasSentLeave = true;
    }

    private void postWaitingLeaveEvent(String rid) {
        // All four must hold: the user counts as an applicant, their own id is in waitingAnchors,
        // no connection is being handled for them (isHandlingApply is set only by an own-id
        // onSRConHandling), and no earlier switch has already sent a leave.
        if (applicant && isWaitingSelf()
                && !isHandlingApply && !hasSentLeave) {
            EventBus.getDefault().post(new WaitingUserLeaveRoomEvent(rid));
        }
    }

    @Override
    public void start() {
        // canRefreshList returns true here, so a subclass can override it to skip the initial list
        // load.
        if (canRefreshList()) {
            loadWaitingList();
        }
    }

    /**
     * 申请视频连线
     */
    @Override
    public void setWaitingCount(int position) {
        if (isBlocked()) {
            return;
        }

        // With the camera off, only onPkInvited is shown. With an empty list (APPLY) the user goes
        // through the apply checks. With a non-empty list (WAITING) the list is reloaded when the
        // network is up.
        if (liveApi.isCameraEnabled()) {
            if (getWaitingMode() == SocialLiveUserGroupContract.WaitingMode.APPLY) {
                if (Utils.shouldDownloadSocialApk()) {
                    view.onUserBanned(AppConfig.getInstance().socialLive.applyMsg);

                    return;
                }

                // Either verified flag goes straight to onPkStarted with no server call;
                // handleLiveState sets the first flag after a canLive of 1.
                if (UserInfoConfig.getInstance().isIdVerifiedModerator
                        || LiveAnchorManager.isVerified) {
                    view.onPkStarted();

                    return;
                }

                // canApplyAt returns false in this class, so the live-state fetch always runs here
                // unless a subclass overrides it; when it returns true nothing further happens.
                if (!canApplyAt(position)) {
                    LiveRoomApi.getInstance().fetchLiveState()
                            .compose(new SchedulerTransformer<>())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                            .subscribe(new ApiObserver<LiveState>() {
                                @Override
                                public void onNext(LiveState liveState) {
                                    handleLiveState(liveState, false);
                                }
                            });
                }
            } else {
                if (NetworkUtils.isNetworkAvailable(AndroidUtils.getContext())) {
                    view.refreshGameList();

                    loadWaitingList();
                } else {
                    view.onRetry();
                }
            }
        } else {
            view.onPkInvited();
        }
    }

    @Override
    public void showWaitingProgress() {
        if (isBlocked()) {
            return;
        }

        if (liveApi.isCameraEnabled()) {
            if (Utils.shouldDownloadSocialApk()) {
                view.onUserBanned(AppConfig.getInstance().socialLive.applyMsg);

                return;
            }

            // Unlike setWaitingCount, only isIdVerifiedModerator is checked and the waiting mode
            // is ignored; a verified user already in the queue gets onSeatChanged instead of
            // onPkStarted.
            if (UserInfoConfig.getInstance().isIdVerifiedModerator) {
                if (isWaitingSelf()) {
                    view.onSeatChanged();
                } else {
                    view.onPkStarted();
                }
            } else {
                LiveRoomApi.getInstance().fetchLiveState()
                        .compose(new SchedulerTransformer<>())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new ApiObserver<LiveState>() {
                            @Override
                            public void onNext(LiveState liveState) {
                                handleLiveState(liveState, false);
                            }

                        });
            }
        } else {
            view.onPkInvited();
        }
    }

    @Override
    public void refreshWaitingList() {
        if (isBlocked()) {
            return;
        }

        // Sends the last socialType received. The reply goes through handleLiveState with reload
        // true, so a canLive of 1 here yields onPkEnded rather than onPkStarted.
        liveRoomApi.applyConnect(
                roomId, this.socialType
        ).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveState>() {
                    @Override
                    public void onNext(LiveState t) {
                        handleLiveState(t, true);
                    }
                });
    }

    @Override
    public List<WaitingAnchor> getWaitingAnchors() {
        // Returns the live field; loadWaitingList replaces it with a new list, so a reference held
        // by a caller can go stale after a reload.
        return waitingAnchors;
    }

    @Override
    public SocialLiveUserGroupContract.WaitingMode getWaitingMode() {
        // Mode depends only on the list's size, not on applyConnectNum: for example, a count of 3
        // with an empty list still gives APPLY.
        if (waitingAnchors.size() == 0) {
            return SocialLiveUserGroupContract.WaitingMode.APPLY;
        }

        return SocialLiveUserGroupContract.WaitingMode.WAITING;
    }

    @Override
    public String getRoomId() {
        // Returns applyUserHeadPic, which is null until a list load, push or room-info event
        // supplies one.
        return applyUserHeadPic;
    }

    @Override
    public String getAnchorId() {
        // Builds a label from the current count, e.g. applyConnectNum 3 gives "3人等待".
        return applyConnectNum + "人等待";
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(SocialLiveCameraIWantLinkEvent event) {
        // Reads the field directly rather than isBlocked(), so a subclass override of isBlocked
        // does not change this check.
        if (blocked) {
            return;
        }

        setSelectedLevel(event.position);
    }

    private void setSelectedLevel(int position) {
        // In APPLY mode the full apply flow runs. In WAITING mode a fast double tap is dropped,
        // and there is no camera or block check before the list reload.
        if (getWaitingMode() == SocialLiveUserGroupContract.WaitingMode.APPLY) {
            setWaitingCount(position);
        } else {
            // 连点判断
            if (Utils.isFastDoubleClick()) {
                return;
            }

            if (NetworkUtils.isNetworkAvailable(AndroidUtils.getContext())) {
                view.refreshGameList();
                loadWaitingList();
            } else {
                view.onRetry();
            }
        }
    }

    /**
     * Base answer is false; see setWaitingCount for how that forces a live-state fetch.
     */
    protected boolean canApplyAt(int position) {
        return false;
    }

    protected boolean isBlocked() {
        return blocked;
    }

    private void handleLiveState(LiveState liveState, boolean reload) {
        // canLive 1 means the user may go ahead. 2 and 3 show the server's reason. 5 opens a page
        // built from liveState.url. Any other value, such as 0 or 4, has no effect.
        switch (liveState.canLive) {
            case 1:
                if (reload) {
                    view.onPkEnded();
                } else {
                    view.onPkStarted();
                }

                // Marks the user verified so later taps in setWaitingCount and showWaitingProgress
                // skip the server call.
                UserInfoConfig.getInstance().updateIsIdVerifiedModerator(true);

                break;
            case 2:
            case 3:
                view.onInviteReceived(liveState.reason);

                break;
            case 5:
                final String applyVUrl = ApiUrls.buildMobileUrl(liveState.url);

                // A null URL from buildMobileUrl ends the handling silently, with no view
                // callback.
                if (applyVUrl == null) {
                    return;
                }

                view.onRoomNameUpdated(applyVUrl);

                break;
        }
    }

    protected boolean canRefreshList() {
        return true;
    }

    /**
     * 加载申请列表
     */
    private void loadWaitingList() {
        // Replaces the whole list from the server; it is normally called only after a network
        // check or from start.
        liveRoomApi
                .getWaitingList(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<WaitingAnchor>>() {
                    @Override
                    public void onNext(List<WaitingAnchor> list) {
                        // A null reply becomes an empty list, so the count drops to 0 and the mode
                        // becomes APPLY.
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        waitingAnchors = list;

                        applyConnectNum = list.size();

                        // The head picture changes only for a non-empty list; with two entries it
                        // becomes entry 0's picture, and when the list empties the old picture is
                        // kept.
                        if (list.size() > 0) {
                            applyUserHeadPic = list.get(0).headPic;
                        }

                        view.loadWaitingList();
                        view.stopWaiting();
                    }
                });
    }

    @Override
    public void onMessage(MessageEvent event) {
        if (event == null || event.type == null) {
            return;
        }

        // Appends a new entry built from the push, with both levels turned into decimal strings.
        // The count and head picture come from the message, not from the list size. A repeated
        // push for the same mid adds a second entry.
        if ("onSRConQueue".equals(event.type)) {
            @SuppressWarnings("unchecked")
            ResultBean<OnSocialRoomConnectQueue> resultBean = (ResultBean<OnSocialRoomConnectQueue>) event.data;
            final OnSocialRoomConnectQueue queueEvent = resultBean.data;
            WaitingAnchor waitingAnchor = new WaitingAnchor();
            waitingAnchor.headPic = queueEvent.headPic;
            waitingAnchor.mid = queueEvent.mid;
            waitingAnchor.moderatorLevel = Integer.valueOf(queueEvent.moderatorLevel) + "";
            waitingAnchor.nickname = queueEvent.nickname;
            waitingAnchor.userLevel = Integer.valueOf(queueEvent.userLevel) + "";

            this.applyUserHeadPic = queueEvent.applyUserHeadPic;
            this.applyConnectNum = queueEvent.applyConnectNum;
            waitingAnchors.add(waitingAnchor);

            view.loadWaitingList();
            view.stopWaiting();
        } else if (
                "onSRConHandling".equals(event.type)
        ) {
            @SuppressWarnings("unchecked")
            ResultBean<OnSocialRoomConnectHandling> resultBean = (ResultBean<OnSocialRoomConnectHandling>) event.data;
            final OnSocialRoomConnectHandling connectHandling = resultBean.data;

            String myMid = UserInfoConfig.getInstance().id;

            // A connection handled for another user removes that user locally and refreshes
            // without stopWaiting. One handled for the current user instead marks isHandlingApply,
            // which suppresses later leave events, and hands the seat position to the view.
            if (!connectHandling.mid.equals(myMid)) {
                String mid = connectHandling.mid;
                this.applyUserHeadPic = connectHandling.applyUserHeadPic;
                this.applyConnectNum = connectHandling.applyConnectNum;

                for (WaitingAnchor anchor : waitingAnchors) {
                    if (anchor.mid.equals(mid)) {
                        // The break right after remove stops the for-each before its iterator
                        // advances, which avoids a ConcurrentModificationException.
                        waitingAnchors.remove(anchor);

                        break;
                    }
                }

                view.loadWaitingList();

                return;
            }

            isHandlingApply = true;
            view.onWaitingSelected(connectHandling.pos);
        } else if (
                "onSROfflineClo".equals(event.type)
        ) { // 房间关闭
            @SuppressWarnings("unchecked")
            ResultBean<OnSocialRoomOfflineClose> resultBean = (ResultBean<OnSocialRoomOfflineClose>) event.data;
            final OnSocialRoomOfflineClose closeEvent = resultBean.data;

            // Close pushes without a room id, or for another room, are ignored.
            if (closeEvent.rid == null) {
                return;
            }

            if (!closeEvent.rid.equals(roomId)) {
                return;
            }

            EventBus.getDefault().post(new SocialLiveRoomCloseEvent());
            view.onMicOpened();

            // Checked before the clear below, which would otherwise make it false every time.
            if (isWaitingSelf()) {
                view.onPkInvited();
            }

            waitingAnchors.clear();
            view.loadWaitingList();
        } else if (
                "onSRULeave".equals(event.type)
        ) {
            // 申请队列离开
            @SuppressWarnings("unchecked")
            ResultBean<OnSocialRoomLeave> resultBean = (ResultBean<OnSocialRoomLeave>) event.data;
            final OnSocialRoomLeave leaveEvent = resultBean.data;

            // An unknown mid leaves the list untouched, but the count and head picture are still
            // taken from the message.
            removeWaitingAnchor(leaveEvent);

            this.applyConnectNum = leaveEvent.applyConnectNum;
            this.applyUserHeadPic = leaveEvent.applyUserHeadPic;

            view.loadWaitingList();
        }
        else if (event.type.equals("onConnectStatus")) {
            // Any message of this type blocks, whatever its payload.
            blocked = true;
        } else if (event.type.equals("onTi")) {
            @SuppressWarnings("unchecked")
            ResultBean<OnTiBean> tiBeanResultBean = (ResultBean<OnTiBean>) event.data;
            // Blocks only when tiUid matches the current user's id.
            if (tiBeanResultBean.data.tiUid.equals(UserInfoConfig.getInstance().id)) {
                blocked = true;
            }
        }
    }

    private void quitRoom() {
        LiveRoomApi2.getInstance().quitRoom(roomId)
                .subscribe(new ApiErrorObserver());
    }

    private boolean isWaitingSelf() {
        // Linear scan matching each entry's mid against the current user's id; an empty list gives
        // false.
        String myMid = UserInfoConfig.getInstance().id;

        for (WaitingAnchor anchor : waitingAnchors) {
            if (anchor.mid.equals(myMid)) {
                return true;
            }
        }

        return false;
    }

    private void removeWaitingAnchor(OnSocialRoomLeave leaveEvent) {
        // Same break-after-remove pattern as in onMessage; only the first matching entry is
        // removed.
        for (WaitingAnchor anchor : waitingAnchors) {
            if (anchor.mid.equals(leaveEvent.mid)) {
                waitingAnchors.remove(anchor);

                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLiveCameraInfoChangeEvent(SocialLiveCameraInfoChangeEvent event) {
        // Camera on calls onMicClosed and onLoadFailed; camera off calls onMicOpened and
        // loadAnchorList.
        if (liveApi.isCameraEnabled()) {
            enableEffectView();
        } else {
            disableEffectView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialRoomInfoEvent(SocialRoomInfoEvent event) {
        this.applyUserHeadPic = event.getInfo().applyUserHeadPic;
        this.applyConnectNum = event.getInfo().applyConnectNum;
        // SocialRoomInfoEvent is also delivered to onRoomInfoEvent, because EventBus calls every
        // subscriber method for the type.
        this.socialType = event.getInfo().socialType;

        // Only a count of 0 clears the list; a non-zero count leaves existing entries as they are
        // even if they no longer match that count.
        if (applyConnectNum == 0) {
            waitingAnchors.clear();
        }

        view.loadWaitingList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeManger.NetWorkChangeEvent event) {
        // Any netType other than 3 restarts the waiting display.
        if (event.netType != 3) {
            view.startWaiting();
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onRoomInfoEvent(SocialRoomInfoEvent event) {
        // applicant changes only on recovery events; otherwise it keeps its initial true.
        if (event.isRecovery()) {
            applicant = event.getInfo().isApplicant;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveBottomUserMoreEvent event) {
        view.onGamesLoaded(event.getUnreadCount(), UserInfoConfig.getInstance().isSocialLiveEffectOpen, event.getGames());
    }

    private void enableEffectView() {
        view.onMicClosed();
        view.onLoadFailed();
    }

    private void disableEffectView() {
        view.onMicOpened();
        view.loadAnchorList();
    }

    @Override
    public void showEmptyView() {
        // Only reads the effect flag; it is not changed here, and SocialEffectEvent(true) is
        // posted only when the flag is off.
        if (UserInfoConfig.getInstance().isSocialLiveEffectOpen) {
            view.onLeaveRoom();
        } else {
            EventBus.getDefault().post(new SocialEffectEvent(true));
            view.onJoinRoom();
        }
    }

    @Override
    public void hideWaitingProgress() {
        // Posts SocialEffectEvent(false) unconditionally, whatever the current flag.
        EventBus.getDefault().post(new SocialEffectEvent(false));
        view.onAudienceChanged();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onSocialLiveConfig(LiveRoomConfigEvent event) {
        // The cast assumes a SocialLiveConfig; any other config type throws ClassCastException. A
        // missing share block gives false.
        SocialLiveConfig config = (SocialLiveConfig) event.config;

        shareEnabled = config.share != null && config.share.isShowShare;
    }

    @Override
    public boolean isWaitingEnabled() {
        return shareEnabled;
    }
}
