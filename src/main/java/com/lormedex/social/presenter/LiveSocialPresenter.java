/*
 * Social-room presenter built on LiveRTCBasePresenter. It swaps the room-info and config requests
 * for the social-room endpoints and adds a connected-anchors request to start(). Results are
 * mostly published as EventBus events (room info, config, anchors, leave or close, level) rather
 * than passed to the view, and each room-info response decides whether the socket connects or
 * reconnects. A network change calls handleReconnect, which reloads room info and anchors with the
 * reconnect flag set. owner chooses close versus leave and enables first-ping diagnostics;
 * closeEffectHint feeds the effect-hint popup; configFlag goes into the config request.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.CommandCmdUtils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.SocialRoomApi;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.WebSocketAddress;
import com.lormedex.feizao.live.model.event.LiveRoomConfigEvent;
import com.lormedex.feizao.live.model.event.OnKeyboardEvent;
import com.lormedex.feizao.live.model.event.ShareLiveEvent;
import com.lormedex.feizao.live.model.event.ShowCloseEffectHintPopupEvent;
import com.lormedex.feizao.live.model.event.SocialAudioBgChangeEvent;
import com.lormedex.feizao.live.model.event.SocialConnectAnchorsEvent;
import com.lormedex.feizao.live.model.event.SocialLeaveRoomEvent;
import com.lormedex.feizao.live.model.event.SocialLiveRoomCloseEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.event.UserLevelChangeEvent;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.social.contract.LiveSocketContract;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class LiveSocialPresenter extends LiveRTCBasePresenter {
    private boolean owner;
    private boolean closeEffectHint;
    private boolean mixFlag;
    private boolean configFlag;

    public LiveSocialPresenter(LiveSocketContract.LiveSocketPresenter view, String rid, boolean owner, boolean closeEffectHint, boolean mixFlag, boolean configFlag) {
        // super runs first, so the base registrations and socket init happen while these flags are
        // still false.
        super(view, rid);
        this.owner = owner;
        this.closeEffectHint = closeEffectHint;
        this.mixFlag = mixFlag;
        this.configFlag = configFlag;
    }

    @Override
    public void start() {
        // The base start calls the overridden loadRoomInfo and loadRoomConfig, and then the
        // anchors are fetched as a first load.
        super.start();
        loadConnectedAnchors(false);
    }

    @Override
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
    }

    @Override
    public void loadRoomInfo(String rid, boolean reconnect) {
        // 存储当前房间id，用于直播中的基本信息
        LiveCommonInfoBean.getLiveCommonInfoBean().setRid(rid);
        SocialRoomApi.getInstance().fetchSocialRoomInfo(rid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialLiveRoomInfoBean>() {
                    @Override
                    public void onSuccess(SocialLiveRoomInfoBean liveRoomInfoBean) {
                        // Kept so the base socket-failure handler can reset its target domain.
                        roomInfo = liveRoomInfoBean;
                        // 直播结束了
                        if (!liveRoomInfoBean.isPlaying) {
                            FloatWindowManager.getInstance().setShowing(false);

                            if (!owner) {
                                EventBus.getDefault().post(new SocialLeaveRoomEvent(true));
                            } else {
                                EventBus.getDefault().post(new SocialLiveRoomCloseEvent());
                            }
                        }

                        // 存储基本信息
                        LiveCommonInfoBean.getLiveCommonInfoBean().setDate(liveRoomInfoBean.id, liveRoomInfoBean.moderatorHost.id, liveRoomInfoBean.moderatorHost.nickName, liveRoomInfoBean.moderatorHost.headPic, liveRoomInfoBean.bossPos, liveRoomInfoBean.isPK);

                        // Subscribers learn whether the user owns the room and whether this load
                        // is a reconnect.
                        EventBus.getDefault().post(new SocialRoomInfoEvent(liveRoomInfoBean, owner, reconnect));

                        // websocket连接
                        WebSocketAddress socketAddress = new WebSocketAddress(liveRoomInfoBean.getTargetDomain(), liveRoomInfoBean.msgPort, liveRoomInfoBean.flowerIp, liveRoomInfoBean.flowerPort, null);
                        // handleReconnect passes true, so after a network change the manager's
                        // reconnect is used instead of connect.
                        if (!reconnect) {
                            connectSocket(socketAddress);
                        } else {
                            reconnectSocket(socketAddress);
                        }

                        // 如果是场控，那么需要设置
                        UserInfoConfig.getInstance().updateIsControl(liveRoomInfoBean.isControlAdmin);

                        // 存储等级信息
                        UserInfoConfig.getInstance().level = liveRoomInfoBean.level;
                        EventBus.getDefault().post(new UserLevelChangeEvent());
                    }
                });
    }

    @Override
    protected void loadRoomConfig(String rid) {
        // configFlag is passed as the third argument. Unlike the base version, no schedulers are
        // applied here.
        SocialRoomApi.getInstance().fetchSocialConfig(rid, false, configFlag)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialLiveConfig>() {
                    @Override
                    public void onSuccess(SocialLiveConfig liveRoomConfig) {
                        // 断开socket连接的提示语
                        SocialLiveConfig.sCloseConnMsg = liveRoomConfig.closeConnMsg;
                        // 离开房间的提示语
                        SocialLiveConfig.sLeaveRoomMsg = liveRoomConfig.leaveRoomMsg;

                        // 分享
                        LiveCommonInfoBean liveCommonInfoBean = LiveCommonInfoBean.getLiveCommonInfoBean();
                        SocialLiveConfig socialLiveConfig = liveRoomConfig;
                        // Sharing is enabled only when the share block exists and isShowShare is
                        // true. The anchor name and id are whatever loadRoomInfo last stored,
                        // since the two requests are not ordered.
                        applyShareConfig(socialLiveConfig.share != null && socialLiveConfig.share.isShowShare, liveRoomConfig, liveCommonInfoBean.getAnchorName(), liveCommonInfoBean.getAnchorId());
                        LiveRoomConfigEvent event = LiveRoomConfigEvent.build(liveRoomConfig);
                        EventBus.getDefault().post(event);

                        // The effect-hint popup event is posted only for configs with isPaoPao
                        // set, carrying the social type and the constructor's closeEffectHint.
                        if (liveRoomConfig.isPaoPao) {
                            EventBus.getDefault().post(new ShowCloseEffectHintPopupEvent(liveRoomConfig.socialType, closeEffectHint));
                        }

                        // 音频直播背景
                        EventBus.getDefault().post(new SocialAudioBgChangeEvent());

                        // 主播开播
                        if (owner && AppConfig.getInstance().firstPing) {
                            CommandCmdUtils.execute(new String[]{CommandCmdUtils.getPingCmd(liveRoomConfig.playDomain), CommandCmdUtils.getTraceRouteCmd(liveRoomConfig.playDomain)}, 4);
                            AppConfig.getInstance().firstPing = false;
                        }
                    }
                });
    }

    private void loadConnectedAnchors(final boolean reconnect) {
        SocialRoomApi.getInstance().fetchConnectedAnchors(roomId)
                .compose(new SchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<SocialAnchorInfo>>() {
                    @Override
                    public void onSuccess(List<SocialAnchorInfo> socialAnchorInfos) {
                        EventBus.getDefault().post(new SocialConnectAnchorsEvent(owner, socialAnchorInfos, reconnect));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareLiveEvent event) {
        // Passes the current share fields, which are null until applyShareConfig has built them
        // with sharing enabled.
        view.shareMiniApp(shareEntity, miniApp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnKeyboardEvent event) {
        // Sharing is disabled while the keyboard is up and enabled again when it goes down.
        view.setShareEnabled(!event.isKeyboardUp());
    }

    @Override
    public void handleReconnect(String rid, boolean isReconnect) {
        // isReconnect is ignored and the base method is not called, so the PK config is not
        // reloaded here. Passing true makes loadRoomInfo call reconnectSocket.
        Logger.d((Object) "xxxx 断网重连了");
        loadRoomInfo(rid, true);
        loadConnectedAnchors(true);
    }
}
