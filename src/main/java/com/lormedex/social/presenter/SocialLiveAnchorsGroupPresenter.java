/*
 * Keeps the count of anchors waiting to join the room's seats and pushes that count, plus one
 * applicant's head picture, to the view. The constructor registers itself as the view's presenter
 * and as an observer of the view's lifecycle. ON_CREATE then subscribes it to EventBus and to
 * MessageCenter for the seven types in messageTypes, and ON_DESTROY removes all three
 * registrations. connectNum is the shared state: loadWaitingAnchors sets it to the fetched list
 * size, while IM queue messages overwrite it with the server's applyConnectNum, and
 * isWaitingListEmpty and updateWaitingInfo read it.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.OnSocialRoomConnectHandling;
import com.lormedex.feizao.live.model.OnSocialRoomConnectQueue;
import com.lormedex.feizao.live.model.OnSocialRoomLeave;
import com.lormedex.feizao.live.model.OnSocialRoomMixFail;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.event.SocialLeaveRoomEvent;
import com.lormedex.feizao.live.model.event.SocialRoomCloseButtonClickEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.http.WaitingAnchor;
import com.lormedex.social.contract.WaitingAnchorContract;
import com.gj.basemodule.model.ResultBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.BaseResponse2;

/**
 * 直播间等待上麦列表信息
 */
public class SocialLiveAnchorsGroupPresenter implements LifecycleObserver, WaitingAnchorContract.WaitingAnchorView, MessageListener { 
    
    /**
     * Receives every UI callback and supplies the lifecycle owner that bounds each network call.
     */
    private WaitingAnchorContract.WaitingAnchorPresenter view;
    private String roomId;
    private boolean isHostMode;
    /**
     * Last list fetched by loadWaitingAnchors; stays null until the first successful fetch.
     */
    private List<WaitingAnchor> waitingAnchors;
    /**
     * Either the last fetched list size or the latest applyConnectNum from an IM message,
     * whichever arrived most recently.
     */
    private int connectNum;

    /**
     * Every type handled in onMessage; the same array is used to register and to unregister, so
     * the two always match.
     */
    private static final String[] messageTypes = new String[]{
            "onSRConQueue", "onSRConHandling", "onSRMixSuccess",
            "onSRMixFail", "onSRULeave",
            "onAudioPkStart", "onAudioPkResult"};

    /**
     * Adding the observer last means the registrations in onCreate happen through the lifecycle;
     * if the owner is already created, AndroidX brings a new observer up to the current state, so
     * onCreate still runs.
     */
    public SocialLiveAnchorsGroupPresenter(WaitingAnchorContract.WaitingAnchorPresenter view, String roomId, boolean isHostMode) {
        this.view = view;
        this.roomId = roomId;
        this.isHostMode = isHostMode;
        
        this.view.setPresenter(this);
        this.view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus.getDefault().register(this);
        MessageCenter.getInstance().register(messageTypes, this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Detaches from the lifecycle during destroy so this presenter gets no further lifecycle
        // callbacks.
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        MessageCenter.getInstance().unregister(messageTypes, this);
    }

    @Override
    public void updateWaitingInfo() {
        // Only the host refreshes the waiting list; audience instances do nothing here.
        if (isHostMode) {
            loadWaitingAnchors().subscribe(new ApiObserver<List<WaitingAnchor>>(){
                @Override
                public void onSuccess(List<WaitingAnchor> waitingAnchors) {
                    // By now doOnNext in loadWaitingAnchors has set connectNum to the list size,
                    // so a list of 3 shows 3 and the first entry's head picture.
                    view.onWaitingAnchorSelected(connectNum);
                    if (connectNum > 0) {
                        // Index 0 exists because connectNum is greater than 0 and equals the size
                        // of this same list.
                        view.onWaitingMessage(waitingAnchors.get(0).headPic);
                    } else {
                        view.onWaitingMessage(null);
                    }
                }
            });
        }
    }

    /**
     * 点击关闭社交房按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialRoomCloseButtonClickEvent event) {
        // The PK flag comes from the shared singleton, not from this presenter, so it reflects the
        // room's current state.
        boolean isPk = LiveCommonInfoBean.getLiveCommonInfoBean().getPK();
        if (isHostMode) {
            if (isPk) {
                view.onWaitingAccepted();
            } else {
                view.refreshWaiting();
            }
        } else {
            view.loadWaitingPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialRoomInfoEvent event) {
        // Room info refreshes the loading state from the room's PK flag.
        view.setWaitingLoading(event.getInfo().isPK);
    }

    /**
     * 获取等待列表
     */
    @Override
    public ObservableSubscribeProxy<List<WaitingAnchor>> loadWaitingAnchors() {
        // doOnNext stores the list before the subscriber's onSuccess runs; AutoDispose drops the
        // request when the owner reaches ON_DESTROY.
        return LiveRoomApi2.getInstance().getWaitingAnchors(roomId)
                .doOnNext(waitingAnchors -> {
                    setWaitingAnchors(waitingAnchors);
                }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)));

    }

    private void setWaitingAnchors(List<WaitingAnchor> waitingAnchors) throws Exception {
        this.waitingAnchors = waitingAnchors;
        // A null list yields 0, so isWaitingListEmpty reports empty before any fetch.
        connectNum = getWaitingCount();
    }

    /**
     * 请求成功后发送离开房间事件
     */
    @Override
    public void onWaitingClosed() {
        // Only a successful leaveSeat posts SocialLeaveRoomEvent(false); failures are left to
        // ApiObserver.
        LiveRoomApi2.getInstance().leaveSeat(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse2) {
                        EventBus.getDefault().post(new SocialLeaveRoomEvent(false));
                    }
                });
    }

    /**
     * 上麦
     */
    @Override
    public ObservableSubscribeProxy<BaseResponse2> applyWaitingAnchor(WaitingAnchor waitingAnchor) {
        // The request is keyed by the applicant's mid; the caller subscribes to the returned proxy
        // and handles the result.
        return LiveRoomApi2.getInstance().agreeConnect(waitingAnchor.mid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)));
    }

    @Override
    public boolean isWaitingListEmpty() {
        // Can disagree with waitingAnchors when an IM message has updated the count since the last
        // fetch.
        return connectNum == 0;
    }

    /**
     * 请求成功或房间不存在(10404)时发送离开房间事件
     */
    @Override
    public void refreshWaitingList() {
        // Posts SocialLeaveRoomEvent(true), unlike onWaitingClosed, which posts false.
        LiveRoomApi2.getInstance().leaveRoom(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse2) {
                        EventBus.getDefault().post(new SocialLeaveRoomEvent(true));
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException error) {
                        // Code 10404 still counts as having left the room, so the leave event
                        // fires, and the parent then decides whether the error is shown.
                        if (error.getCode() == 10404) {
                            EventBus.getDefault().post(new SocialLeaveRoomEvent(true));
                        }
                        return super.shouldShowApiError(error);
                    }
                });
    }

    @Override
    public void clearWaitingAnchors() {
        // No success handling; errors go to ApiErrorObserver.
        LiveRoomApi2.getInstance().clearWaitingList()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver());
    }

    private int getWaitingCount() {
        return waitingAnchors == null ? 0 : waitingAnchors.size();
    }

    /**
     * 处理IM消息
     */
    @Override
    public void onMessage(MessageEvent event) {
        // Each payload is cast without checking to the bean that matches its type string. The
        // three queue types apply only in host mode and replace connectNum with the server's
        // count.
        if ("onSRConQueue".equals(event.type)) {
            if (isHostMode) {
                ResultBean<OnSocialRoomConnectQueue> message = (ResultBean<OnSocialRoomConnectQueue>) event.data;
                OnSocialRoomConnectQueue data = message.data;
                view.onWaitingMessage(data.applyUserHeadPic);
                connectNum = data.applyConnectNum;
                view.onWaitingAnchorSelected(connectNum);
            }
        } else if ("onSRConHandling".equals(event.type)) {
            if (isHostMode) {
                ResultBean<OnSocialRoomConnectHandling> message = (ResultBean<OnSocialRoomConnectHandling>) event.data;
                OnSocialRoomConnectHandling data = message.data;
                connectNum = data.applyConnectNum;
                view.onWaitingAnchorSelected(connectNum);
                view.onWaitingMessage(data.applyUserHeadPic);
            }
        } else if ("onSRULeave".equals(event.type)) {
            if (isHostMode) {
                ResultBean<OnSocialRoomLeave> message = (ResultBean<OnSocialRoomLeave>) event.data;
                OnSocialRoomLeave data = message.data;
                connectNum = data.applyConnectNum;
                view.onWaitingAnchorSelected(connectNum);
                view.onWaitingMessage(data.applyUserHeadPic);
            }
        } else if ("onSRMixSuccess".equals(event.type)) {
            // Mix success and mix failure are passed on in both host and audience mode.
            ResultBean<SocialAnchorInfo> message = (ResultBean<SocialAnchorInfo>) event.data;
            SocialAnchorInfo data = message.data;
            handleMixSuccess(data);
        } else if ("onSRMixFail".equals(event.type)) {
            ResultBean<OnSocialRoomMixFail> message = (ResultBean<OnSocialRoomMixFail>) event.data;
            OnSocialRoomMixFail data = message.data;
            handleMixFail(data);
        } else if ("onAudioPkStart".equals(event.type)) {
            // A PK start shows loading; a PK result hides it and calls onWaitingRejected.
            view.setWaitingLoading(true);
        } else if ("onAudioPkResult".equals(event.type)) {
            view.setWaitingLoading(false);
            view.onWaitingRejected();
        }
    }

    private void handleMixSuccess(SocialAnchorInfo data) {
        switch (data.eType) {
            default:
                return;
        }
    }

    private void handleMixFail(OnSocialRoomMixFail data) {
        switch (data.eType) {
            default:
                return;
        }
    }
}
