/*
 * Connects a listener to the room's voice streams. On the user's room info it sets the SDK user,
 * attaches callbacks and logs into the voice room. It then plays each stream the room reports,
 * stops removed ones, and posts host-avatar and sound-level events. Callbacks are static nested
 * classes holding the presenter weakly, so events arriving after it is collected are ignored.
 * Connection-status and kick messages leave the voice room. onDestroy, a room switch and
 * setInputEnabled stop the sound monitor and detach callbacks, and shouldLogoutOnDestroy decides
 * whether destruction also logs out. onCreate registers the message types that onDestroy
 * unregisters.
 */
package com.lormedex.social.presenter;

import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.model.OnTiBean;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.JumpLiveEvent;
import com.lormedex.feizao.live.model.event.ShowHostAvatarEvent;
import com.lormedex.feizao.live.model.event.SocialAudioBgChangeEvent;
import com.lormedex.feizao.live.model.event.SocialAudioSoundEvent;
import com.lormedex.feizao.live.model.event.SocialAudioVoiceEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialInputContract;
import com.lormedex.social.zego.ZegoConfig;
import com.lormedex.social.zego.ZegoSdkHolder;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.EventLogUtils;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.AndroidUtils;

public class SocialLiveAudioUserLayerPresenter extends BaseSocialLiveUserPresenter implements SocialInputContract.SocialInputView, MessageListener {

    /**
     * Tag used for event-log entries from this presenter.
     */
    private static final String TAG = "ZegoSocialAudioLiveUser";
    private SocialInputContract.SocialInputPresenter inputView;
    /**
     * Set by setInputEnabled. When false, onDestroy skips the room logout.
     */
    private boolean shouldLogoutOnDestroy = true;
    /**
     * Socket message types registered in onCreate and unregistered in onDestroy. onMessage handles
     * exactly these two.
     */
    private static final String[] messageTypes = {
            "onConnectStatus",
            "onTi",

    };

    /**
     * Set on the first stopMonitoring call so that later calls do nothing.
     */
    private boolean monitorStopped;

    public SocialLiveAudioUserLayerPresenter(SocialInputContract.SocialInputPresenter view, String roomId, boolean isAnchor) {
        super(view, roomId, isAnchor);
        this.inputView = view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialAudioVoiceEvent event) {
        ZegoLiveRoom engine = ZegoConfig.getLiveRoom();
        // Closing mutes playback with volume 0. Reopening restores the configured play volume.
        engine.setPlayVolume(event.isClose() ? 0 : ZegoConfig.getPlayVolume());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpLiveEvent event) { // 切换直播间
        // Switching rooms runs the same teardown as destruction.
        onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialRoomInfoEvent event) {
        // Only user-side room info is handled here.
        if (!event.isUser()) {
            return;
        }
        SocialLiveRoomInfoBean info = event.getInfo();
        // 绑定主播
        inputView.onInputChanged(info.moderatorHost.fuid);
        // A recovery event only rebinds the host and keeps the existing voice login.
        if (!event.isRecovery()) {
            initVoice();
        }
    }

    private void initVoice() {
        Logger.d("初始化语音Zego ...");
        String uid = UserInfoConfig.getInstance().id;
        // The user is set before callbacks are attached and before login, using the current user
        // id for both arguments.
        ZegoSdkHolder.getInstance().setUser(uid, uid);// 登录前:初始化SDK
        setupZegoCallbacks();
        loginZegoRoom();
    }

    private void setupZegoCallbacks() {
        ZegoLiveRoom engine = ZegoConfig.getLiveRoom();
        engine.setZegoLivePlayerCallback(new PlayerCallback(this));
        engine.setZegoRoomCallback(new RoomCallback(this));
    }

    private void loginZegoRoom() {
        ZegoLiveRoom engine = ZegoConfig.getLiveRoom();

        // A null session id and role 2 go to loginRoom. The returned flag is only logged; stream
        // playing waits for LoginCallback.
        String sessionId = null;

        int role = 2;
        boolean isInRoom = engine.loginRoom(roomId, sessionId, role, new LoginCallback(this));
        EventLogUtils.debug(TAG, "login zego room success : " + isInRoom);
        Logger.e("登录zego房间结果 : " + isInRoom);
    }

    /**
     * On success it plays the streams already in the room and starts sound-level monitoring.
     */
    private static class LoginCallback implements IZegoLoginCompletionCallback {

        private WeakReference<SocialLiveAudioUserLayerPresenter> presenterRef;

        public LoginCallback(SocialLiveAudioUserLayerPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
            // Does nothing once the presenter has been collected.
            if (null == presenterRef.get()) {
                return;
            }
            EventLogUtils.log(TAG, "Zego onLoginCompletion,code: " + errorCode + ", has stream ? " + (zegoStreamInfos != null && zegoStreamInfos.length > 0), true);
            Logger.e("Zego onLoginCompletion,code: " + errorCode + ", has stream ? " + (zegoStreamInfos != null && zegoStreamInfos.length > 0));
            // Any nonzero code shows a toast and skips both stream playing and monitoring.
            if (errorCode != 0) {
                Logger.e("Zego房间登录失败啦，code:" + errorCode);
                AndroidUtils.showToast("进入房间失败，请重新进入");
                return;
            }
            presenterRef.get().startStreams(zegoStreamInfos);
            presenterRef.get().startSoundLevelMonitor();
        }
    }

    /**
     * Acts on stream updates and logs disconnects. The other room events are no-ops.
     */
    private static class RoomCallback implements IZegoRoomCallback {

        private WeakReference<SocialLiveAudioUserLayerPresenter> presenterRef;

        public RoomCallback(SocialLiveAudioUserLayerPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onReconnect(int i, String s) {

        }

        @Override
        public void onDisconnect(int i, String s) {
            Logger.e("与Server断开了，errorCode: " + i + " ,roomId: " + s);
        }

        @Override
        public void onKickOut(int i, String s, String s1) {

        }

        @Override
        public void onTempBroken(int i, String s) {

        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfos, String roomId) {
            Logger.i("房间流列表更新，onStreamUpdated ，type: " + type);
            // Logging happens first, even when the presenter is gone.
            if (null == presenterRef.get()) {
                return;
            }
            // 2001: 新增流，2002: 删除流
            if (type == 2001) {
                presenterRef.get().startStreams(streamInfos);
            } else if (type == 2002) {
                presenterRef.get().stopStreams(streamInfos);
            } else {
                // Any other type is only logged.
                Logger.w("未知的流，stream type : " + type);
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamInfos, String roomId) {

        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {

        }
    }

    /**
     * Only logs play state and quality. The other player events are no-ops.
     */
    private static class PlayerCallback implements IZegoLivePlayerCallback {

        private WeakReference<SocialLiveAudioUserLayerPresenter> presenterRef;

        public PlayerCallback(SocialLiveAudioUserLayerPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onPlayStateUpdate(int stateCode, String streamId) {
            Logger.v("voice 拉流状态更新：streamId : " + streamId + " , stateCode : " + stateCode);
        }

        @Override
        public void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality zegoPlayStreamQuality) {
            // Reports for a null stream id, or after the presenter is gone, are dropped.
            if (streamId == null || null == presenterRef.get()) {
                return;
            }
            Logger.v("拉流质量更新，" + zegoPlayStreamQuality.anetFps + ", 码率：" + zegoPlayStreamQuality.akbps + "Kb/s, 延时：" + zegoPlayStreamQuality.rtt + " ms, videoPktLostRate："
                    + zegoPlayStreamQuality.pktLostRate);
            EventLogUtils.debug(TAG, "voice 拉流质量更新，" + zegoPlayStreamQuality.anetFps + ", 码率：" + zegoPlayStreamQuality.akbps + "Kb/s, 延时：" + zegoPlayStreamQuality.rtt + " ms, videoPktLostRate："
                    + zegoPlayStreamQuality.pktLostRate);

        }

        @Override
        public void onVideoSizeChangedTo(String streamId, int width, int height) {

        }

        @Override
        public void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {

        }
    }

    /**
     * The monitor is started, then its callback is set, right after a successful login.
     */
    private void startSoundLevelMonitor() {
        Logger.d("注册声波回调");
        ZegoSoundLevelMonitor.getInstance().start();
        ZegoSoundLevelMonitor.getInstance().setCallback(new SoundLevelCallback(this));
    }

    /**
     * Every level, whether from played streams or local capture, is posted as a
     * SocialAudioSoundEvent carrying its stream id and level.
     */
    private static class SoundLevelCallback implements IZegoSoundLevelCallback {

        private WeakReference<SocialLiveAudioUserLayerPresenter> presenterRef;

        public SoundLevelCallback(SocialLiveAudioUserLayerPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
            if (null == presenterRef.get()) {
                return;
            }
            // Posts one event per entry, so an empty array posts nothing.
            for (int i = 0; i < zegoSoundLevelInfos.length; ++i) {
                ZegoSoundLevelInfo info = zegoSoundLevelInfos[i];
                String streamID = info.streamID;
                float soundLevel = info.soundLevel;
                EventBus.getDefault().post(new SocialAudioSoundEvent(streamID, soundLevel));
            }
        }

        @Override
        public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
            if (null == presenterRef.get()) {
                return;
            }
            String streamID = zegoSoundLevelInfo.streamID;
            float soundLevel = zegoSoundLevelInfo.soundLevel;
            EventBus.getDefault().post(new SocialAudioSoundEvent(streamID, soundLevel));
        }
    }

    private void startStreams(ZegoStreamInfo[] streamInfos) {
        // A null array plays nothing, because the null check is part of each loop condition.
        for (int i = 0; null != streamInfos && i < streamInfos.length; ++i) {
            startStream(streamInfos[i]);
        }
    }

    private void stopStreams(ZegoStreamInfo[] streamInfos) {
        for (int i = 0; null != streamInfos && i < streamInfos.length; ++i) {
            stopStream(streamInfos[i]);
        }
    }

    private void startStream(ZegoStreamInfo info) {
        String streamId = info.streamID;
        // Video is turned off and audio turned on for every played stream.
        boolean videoUrl = false;
        ZegoLiveRoom zegoLiveRoom = ZegoConfig.getLiveRoom();
        zegoLiveRoom.startPlayingStream(streamId, null);
        zegoLiveRoom.activateVideoPlayStream(streamId, videoUrl);
        zegoLiveRoom.activateAudioPlayStream(streamId, true);
        // Playing the host's stream shows the host avatar, and stopping it hides the avatar again.
        int type = isHostStream(streamId);
        if (type == 0) {
            EventBus.getDefault().post(new ShowHostAvatarEvent(true));
        }
    }

    /**
     * 判断是否为主播的流
     *
     * @return 0 为主播的流，否则 -1
     */
    private int isHostStream(String streamId) {
        LiveAnchorManager liveAnchorManager = LiveAnchorManager.getInstance(true);
        // A stream is the host's when the host's mid equals its stream id.
        String hostMid = liveAnchorManager.getHostInfo().mid;
        if (hostMid.equals(streamId)) {
            return 0;
        }
        return -1;
    }

    private void stopStream(ZegoStreamInfo info) {
        String streamId = info.streamID;
        // Streams without an id are skipped before anything is stopped.
        if (streamId == null) {
            return;
        }
        ZegoLiveRoom zegoLiveRoom = ZegoConfig.getLiveRoom();
        zegoLiveRoom.stopPlayingStream(streamId);
        int type = isHostStream(streamId);
        if (type == 0) {
            EventBus.getDefault().post(new ShowHostAvatarEvent(false));
        }
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // true logs out now. false keeps the login and also makes onDestroy skip the logout.
        // Monitoring stops either way.
        shouldLogoutOnDestroy = enabled;
        if (enabled) {
            logoutZegoRoom();
        }
        stopMonitoring();
    }

    @Override
    public void start() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        MessageCenter.getInstance().register(messageTypes, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZegoLiveRoom engine = ZegoConfig.getLiveRoom();
        // Restores the configured play volume in case a voice event muted it.
        engine.setPlayVolume(ZegoConfig.getPlayVolume());
        MessageCenter.getInstance().unregister(messageTypes, this);
        // Logout depends on the last setInputEnabled value, and is on by default.
        if (shouldLogoutOnDestroy) {
            logoutZegoRoom();
        }
        stopMonitoring();
    }

    private void logoutZegoRoom() {
        ZegoLiveRoom zegoLiveRoom = ZegoConfig.getLiveRoom();
        zegoLiveRoom.logoutRoom();
    }

    private void stopMonitoring() {
        if (monitorStopped) {
            return;
        }
        monitorStopped = true;
        ZegoSoundLevelMonitor.getInstance().stop();
        ZegoSoundLevelMonitor.getInstance().setCallback(null);
        ZegoLiveRoom engine = ZegoConfig.getLiveRoom();
        // Detaching the callbacks stops further stream and room events from reaching this
        // presenter.
        engine.setZegoLivePlayerCallback(null);
        engine.setZegoRoomCallback(null);
    }

    @Override
    public void onMessage(MessageEvent event) {
        // Messages with no data are ignored.
        if (event == null || event.data == null) {
            return;
        }
        if (event.type.equals("onConnectStatus")) {
            // A connection status closes the socket, passes the server message to the view and
            // leaves the voice room.
            LiveWebSocketManager.getInstance().disconnect();
            Result result = (Result) event.data;
            inputView.onInputSubmitted(result.msg);
            logoutZegoRoom();
        } else if (event.type.equals("onTi")) {
            ResultBean<OnTiBean> tiBean = (ResultBean<OnTiBean>) event.data;
            OnTiBean bean2 = tiBean.data;
            // Kick messages for other users are ignored. For this user, the float window closes, a
            // toast is shown, and the room and monitoring are shut down.
            if (bean2.tiUid.equals(UserInfoConfig.getInstance().id)) { // 自己被踢
                FloatWindowManager.getInstance().closeWindow();
                AndroidUtils.showToastRes(R.string.on_social_ti);
                logoutZegoRoom();
                stopMonitoring();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocialAudioBgChangeEvent event) {
        // A background change clears the input.
        inputView.clearInput();
    }

}
