/*
 * Base presenter for a live room. On construction it links itself to the view, registers for
 * socket messages (error, account change, kick) and for EventBus events, observes the view's
 * lifecycle, and initialises the shared LiveWebSocketManager for the room id. start() requests
 * room info and room config. A successful room-info response builds a WebSocketAddress and
 * connects the socket, and the config is rebroadcast as a LiveRoomConfigEvent. Every network call
 * is auto-disposed at the owner's ON_DESTROY, and onDestroy releases the room's socket and
 * reverses the constructor's three registrations. LiveSocialPresenter overrides the loaders and
 * handleReconnect, and it fills roomInfo.
 */
package com.lormedex.social.presenter;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveMiniAppBean;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnAccountChange;
import com.lormedex.feizao.live.model.OnTiBean;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.WatchedRoomList;
import com.lormedex.feizao.live.model.WebSocketAddress;
import com.lormedex.feizao.live.model.event.ConnectWebSocketFailureEvent;
import com.lormedex.feizao.live.model.event.GiftPanelRefreshBalanceEvent;
import com.lormedex.feizao.live.model.event.LiveRoomConfigEvent;
import com.lormedex.feizao.live.model.event.UserLevelChangeEvent;
import com.lormedex.feizao.live.model.http.SlideLiveRoom;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.feizao.user.model.UserInfoLite;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.contract.LiveSocketContract;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.settings.AppSettings;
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
import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.NetworkUtils;

public class LiveRTCBasePresenter implements LifecycleObserver, LiveSocketContract.LiveSocketView, MessageListener {

    /**
     * The same array must be passed to unregister in onDestroy so the listener is removed for
     * every type it was added for.
     */
    private final String[] messageTypes = new String[]{"ON_ERROR", "onAccountChange", "onTi"};

    /**
     * The UI collaborator. It receives results such as onSocketError and showGameList, and it
     * supplies the LifecycleOwner whose ON_DESTROY disposes every request made here.
     */
    protected LiveSocketContract.LiveSocketPresenter view;
    protected String roomId;
    /**
     * Assigned by the subclass from its room-info response; the socket-failure handler reads it to
     * reset and pick a new host.
     */
    protected SocialLiveRoomInfoBean roomInfo;
    protected LiveMiniAppBean miniApp;
    /**
     * shareEntity and miniApp are rebuilt by applyShareConfig only when sharing is enabled;
     * otherwise they keep whatever they held before.
     */
    protected ShareEntity shareEntity;
    protected boolean shareEnabled;
    private MessageCenter messageCenter;

    /**
     * The order matters: the presenter is handed to the view first, then the message, lifecycle
     * and EventBus registrations are made, and last the socket manager is initialised. A
     * subclass's own fields are still at their defaults until this constructor returns.
     */
    public LiveRTCBasePresenter(LiveSocketContract.LiveSocketPresenter view, String rid) {
        this.view = view;
        this.roomId = rid;

        view.setPresenter(this);

        messageCenter = MessageCenter.getInstance();
        messageCenter.register(messageTypes, this);

        view.getLifecycleOwner().getLifecycle().addObserver(this);

        EventBus.getDefault().register(this);

        connectWebSocket();
    }

    private void connectWebSocket() {
        // This only prepares the manager for this room id with the application context. No address
        // is known yet, so the real connect happens later in the room-info callback.
        LiveWebSocketManager.getInstance().init(roomId, AndroidUtils.getContext());
    }

    @Override
    public void start() {
        // The two requests are independent, so their responses can arrive in either order.
        loadRoomInfo(roomId, false);
        loadRoomConfig(roomId);
    }

    @Override
    public void onMessage(MessageEvent event) {
        // Null events or payloads are dropped before any cast.
        if (event == null || event.data == null) {
            return;
        }
        if ("ON_ERROR".equals(event.type)) {
            Result errResult = (Result) event.data;
            // errno "-100" only clears the logged-in flag and does not notify the view. "0" is
            // ignored. Any other errno is forwarded with its message, command and event target.
            if ("-100".equals(errResult.errno)) {
                AppSettings.getInstance().setLogged(false);
            } else if (!"0".equals(errResult.errno)) {
                view.onSocketError(errResult.errno, errResult.msg, errResult.cmd, event.target);
            }
        } else if ("onAccountChange".equals(event.type)) {
            // Unchecked cast to ResultBean of OnAccountChange. Coins are updated only when the uid
            // equals the current user's id, and the comparison is called on the local id.
            ResultBean<OnAccountChange> onAccountChangeResult = (ResultBean<OnAccountChange>) event.data;
            if (UserInfoConfig.getInstance().id.equals(onAccountChangeResult.data.uid)) {
                UserInfoConfig.getInstance().updateCoin(onAccountChangeResult.data.coin);
            }
        } else if ("onTi".equals(event.type)) {
            ResultBean<OnTiBean> onTiResult = (ResultBean<OnTiBean>) event.data;
            OnTiBean tiBean = onTiResult.data;
            // The socket is disconnected only when the kicked uid is the current user; a null
            // tiUid is ignored.
            if (tiBean.tiUid != null && tiBean.tiUid.equals(UserInfoConfig.getInstance().id)) {
                this.disconnectSocket();
            }
        } else if ("onSendBarrage".equals(event.type)) {
            // 弹幕发送
            Result result = (Result) event.data;
            if ("1000".equals(result.errno)) {
            }
        }
    }

    /**
     * Runs at the owner's ON_DESTROY. It releases the socket for roomId and undoes the
     * constructor's registrations, so no further messages or events reach this instance.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LiveWebSocketManager.getInstance().release(roomId);

        messageCenter.unregister(messageTypes, this);

        view.getLifecycleOwner().getLifecycle().removeObserver(this);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void connectSocket(WebSocketAddress socketAddress) {
        Logger.e("startWebSocket", new Object[0]);
        LiveWebSocketManager.getInstance().connect(socketAddress);
    }

    @Override
    public void reconnectSocket(WebSocketAddress socketAddress) {
        Logger.e("restartWebSocket", new Object[0]);
        LiveWebSocketManager.getInstance().reconnect(socketAddress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetWorkChangeManger.NetWorkChangeEvent event) {
        // Any netType other than 3 calls handleReconnect with isReconnect false. Here that reloads
        // only the PK config; the social subclass ignores the flag and reloads room info and
        // anchors.
        if (event.netType != 3) {
            handleReconnect(roomId, false);
        }
    }

    /**
     * 首次连接失败时，重置域名后切换到新域名连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectWebSocketFailureEvent event) {
        Log.e("mmmmmm", "ConnectWebSocketFailureEvent");

        // Nothing is done while offline, so the one-time host switch is not used up by a failure
        // caused by lost connectivity.
        if (!NetworkUtils.isNetworkAvailable(FeizaoApp.appContext)) {
            return;
        }

        // SOCIAL_FIRST_PING is static and shared by all instances. Only the first failure while it
        // is true clears it, resets roomInfo's target domain and switches the manager to that
        // domain; later failures do nothing here.
        if (SocialLiveRoomInfoBean.SOCIAL_FIRST_PING) {
            SocialLiveRoomInfoBean.SOCIAL_FIRST_PING = false;
            roomInfo.resetTargetDomain();
            String targetDomain = roomInfo.getTargetDomain();
            Log.e("mmmmmm", "msgip:" + targetDomain);
            LiveWebSocketManager.getInstance().switchHost(targetDomain);
        }
    }

    @Override
    public void disconnectSocket() {
        LiveWebSocketManager.getInstance().disconnect();
    }

    /**
     * Requests PK status for the given room, bound to the owner's ON_DESTROY.
     */
    public void loadPkConfig(String roomId) {
        LiveRoomApi.getInstance().fetchPkStatus(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LivePKConfig>() {
                    @Override
                    public void onSuccess(LivePKConfig livePKConfig) {
                    }
                });
    }

    @Override
    public void loadGameList() {
        // 加载游戏列表
        LiveRoomApi.getInstance().fetchGameList(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveGame>>() {
                    @Override
                    public void onSuccess(List<LiveGame> liveGames) {
                        view.showGameList(liveGames);
                    }
                });
    }

    @Override
    public void refreshBalance() {
        // The user's info is fetched on the io scheduler. On the main thread the coin value is
        // posted as a string in GiftPanelRefreshBalanceEvent, so 1500 coins becomes "1500".
        UserApiService.getInstance().getMyInfoByColumn(true, false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoLite>() {
                    @Override
                    public void onSuccess(UserInfoLite userInfoLite) {
                        EventBus.getDefault().post(new GiftPanelRefreshBalanceEvent(String.valueOf(userInfoLite.coin)));
                    }
                });
    }

    /**
     * Returns the request already bound to ON_DESTROY; the caller supplies the observer.
     */
    public ObservableSubscribeProxy<SlideLiveRoom> requestSlideLiveRoom(String rid, boolean reconnect) {
        return LiveRoomApi.getInstance().slideLiveRoom(rid, reconnect)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)));
    }

    /**
     * On success it connects the socket with the response's target domain, message port and flower
     * address, and sizes the watched-room cache from slideCacheNum. It then stores the room and
     * moderator basics and sets the user's level before posting UserLevelChangeEvent, so
     * subscribers read the new level. The reconnect flag is unused here; it always calls
     * connectSocket.
     */
    public void loadRoomInfo(String rid, boolean reconnect) {
        LiveRoomApi.getInstance().fetchLiveRoomInfo(rid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomInfoBean>() {
                    @Override
                    public void onSuccess(LiveRoomInfoBean liveRoomInfoBean) {
                        WebSocketAddress socketAddress = new WebSocketAddress(liveRoomInfoBean.getTargetDomain(), liveRoomInfoBean.msgPort, liveRoomInfoBean.flowerIp, liveRoomInfoBean.flowerPort, null);
                        connectSocket(socketAddress);

                        WatchedRoomList.INSTANCE.setMaxSize(liveRoomInfoBean.slideCacheNum);

                        // 存储基本信息
                        LiveCommonInfoBean.getLiveCommonInfoBean().setDate(liveRoomInfoBean.id, liveRoomInfoBean.moderator.id, liveRoomInfoBean.moderator.nickName, liveRoomInfoBean.moderator.headPic, 0, false);
                        // 存储等级信息
                        UserInfoConfig.getInstance().level = liveRoomInfoBean.level;
                        EventBus.getDefault().post(new UserLevelChangeEvent());
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        // An ApiException with code 200 shows the room-does-not-exist toast and
                        // suppresses the generic error display; any other code keeps it.
                        if (200 == e.getCode()) {
                            AndroidUtils.showToastRes(R.string.room_dont_exist);
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * Rebroadcasts the fetched config as a LiveRoomConfigEvent on the main thread.
     */
    protected void loadRoomConfig(String rid) {
        LiveRoomApi.getInstance().fetchRoomConfig(rid, false)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomConfig>() {
                    @Override
                    public void onSuccess(LiveRoomConfig liveRoomConfig) {
                        EventBus.getDefault().post(LiveRoomConfigEvent.build(liveRoomConfig));
                    }
                });
    }

    protected void applyShareConfig(boolean showShare, SocialLiveConfig liveConfig, String anchorName, String anchorId) {
        // 不能分享时直接返回
        shareEnabled = showShare;
        if (!shareEnabled) {
            return;
        }

        shareEntity = new ShareEntity();
        miniApp = liveConfig.shareMp;

        // liveConfig.share is dereferenced, so callers must pass true only when it is non-null, as
        // LiveSocialPresenter checks.
        SocialLiveConfig.Share share = liveConfig.share;
        // With a non-empty server title, all four fields come from the server share block.
        // Otherwise the defaults are used: a string-resource title, content formatted with
        // anchorName, a URL made of the SHARE_LIVE_PIX web address plus anchorId, and
        // liveConfig.sharePic as the image.
        if (!TextUtils.isEmpty(share.shareTitle)) {
            shareEntity.title = share.shareTitle;
            shareEntity.content = share.shareContent;
            shareEntity.url = share.shareUrl;
            shareEntity.imageUrl = share.sharePic;
        } else {
            shareEntity.title = AndroidUtils.getString(R.string.live_share_title);
            shareEntity.content = AndroidUtils.getFormattedString(R.string.live_share_content, new Object[]{anchorName});
            shareEntity.url = WebConstants.getFullWebMDomain(WebConstants.SHARE_LIVE_PIX) + anchorId;
            shareEntity.imageUrl = liveConfig.sharePic;
        }
    }

    public void handleReconnect(String rid, boolean isReconnect) {
        // A true isReconnect does nothing; otherwise only the PK config for rid is reloaded.
        if (isReconnect) {
            return;
        }

        loadPkConfig(rid);
    }
}
