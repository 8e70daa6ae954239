/*
 * Runs one participant's side of an audio-only social live room. It waits until both the room info
 * and the connected-anchor list have arrived over EventBus. It then logs into the Zego room,
 * publishes its own stream and plays the other anchors' streams by seat position. Microphone state
 * comes from micOpen, anchorMuted and isHost, and is pushed to LiveAnchorManager and the Zego mic
 * device. Server push messages from MessageCenter change mute, seat, connection and admin state,
 * while captured audio feeds a speech transcriber whose finished sentences are posted back to the
 * room.
 */
package com.lormedex.social.presenter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriber;
import com.alibaba.idst.util.SpeechTranscriberCallback;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.helper.text.StringUtils;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.ControlAdmin;
import com.lormedex.feizao.live.model.OnAudioPosChange;
import com.lormedex.feizao.live.model.OnSocialRoomConnectHandling;
import com.lormedex.feizao.live.model.OnSocialRoomMixFail;
import com.lormedex.feizao.live.model.OnSocialRoomOfflineClose;
import com.lormedex.feizao.live.model.OnSocialRoomVoice;
import com.lormedex.feizao.live.model.OnTiModeratorBean;
import com.lormedex.feizao.live.model.SetCtrlAdminBean;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.SocialLiveConfig;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.SocialRoomAdmin;
import com.lormedex.feizao.live.model.UnSetCtrlAdminBean;
import com.lormedex.feizao.live.model.event.LiveBottomUserMoreEvent;
import com.lormedex.feizao.live.model.event.LiveRoomConfigEvent;
import com.lormedex.feizao.live.model.event.ShowHostAvatarEvent;
import com.lormedex.feizao.live.model.event.SocialAudioAnchorMicStateChangedEvent;
import com.lormedex.feizao.live.model.event.SocialAudioBgChangeEvent;
import com.lormedex.feizao.live.model.event.SocialAudioSoundEvent;
import com.lormedex.feizao.live.model.event.SocialAudioVoiceEvent;
import com.lormedex.feizao.live.model.event.SocialConnectAnchorsEvent;
import com.lormedex.feizao.live.model.event.SocialHandleControlSuccessEvent;
import com.lormedex.feizao.live.model.event.SocialLeaveRoomEvent;
import com.lormedex.feizao.live.model.event.SocialMeMicStateChangedEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.event.SocialSetControlEvent;
import com.lormedex.feizao.live.model.event.SocialUnSetControlEvent;
import com.lormedex.feizao.live.model.event.SysMessageToChatEvent;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialControlContract;
import com.lormedex.social.zego.ZegoConfig;
import com.lormedex.social.zego.ZegoSdkHolder;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.EventLogUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * Plays two roles at once: it observes the view's lifecycle and it is the presenter handed to that
 * view through setPresenter. The view's type is named SocialControlPresenter and this class
 * implements SocialControlView, so calls run in both directions between them.
 */
public class SocialLiveAudioAnchorLayerPresenter implements LifecycleObserver, SocialControlContract.SocialControlView, MessageListener{

    /**
     * Shared by EventLogUtils calls here and in the static nested callbacks, so all Zego and
     * transcription logs from this presenter carry one tag.
     */
    private static final String LOG_TAG = "ZegoSocialAudioLiveAnchor";


    /**
     * 主播连麦了
     */
    private static final String EVENT_CONNECT_SUCCESS = "onSRMixSuccess";
    /**
     * 主播掉线了
     */
    private static final String EVENT_OFFLINE = "onSROfflineClo";
    /**
     * 主播连麦失败了。
     */
    private static final String EVENT_CONNECT_FAIL = "onSRMixFail";
    /**
     * 处理连麦事件
     */
    private static final String EVENT_HANDLE = "onSRConHandling";

    /**
     * onMessage acts on this only for non-hosts, and only when the payload list contains an entry
     * equal to one built from the user's id and current position.
     */
    private static final String EVENT_OPEN_VOICE = "onSROpenVoice";

    /**
     * Handled like EVENT_OPEN_VOICE, with the same id-and-position probe, but a match ends in
     * closeAnchorVoice.
     */
    private static final String EVENT_CLOSE_VOICE = "onSRCloVoice";

    /**
     * 被踢出
     */
    private static final String EVENT_CLOSE_TI_MODERATOR = "onTiModerator";

    /**
     * 取消管理员
     */
    private static final String EVENT_UNSET_ADMIN = "unsetCtrlAdmin";

    /**
     * 设置管理员
     */
    private static final String EVENT_SET_ADMIN = "setCtrlAdmin";

    /**
     * Applies to hosts and non-hosts alike, but onMessage ignores it unless the payload's mid
     * equals the current user's id.
     */
    private static final String EVENT_AUDIO_ANCHOR_CHANGE_POS = "onAudioPosChange";
    /**
     * 业务事件
     */
    private static final String[] EVENT_NAMES = new String[]{
            EVENT_CLOSE_VOICE,
            EVENT_OPEN_VOICE,
            EVENT_CONNECT_FAIL,
            EVENT_CONNECT_SUCCESS,
            EVENT_HANDLE,
            EVENT_OFFLINE,
            EVENT_CLOSE_TI_MODERATOR,
            EVENT_UNSET_ADMIN,
            EVENT_SET_ADMIN,
            EVENT_AUDIO_ANCHOR_CHANGE_POS
    };

    /**
     * Connected anchors as last received. setAnchorList replaces it only with non-null lists, and
     * it is searched with indexOf using probes that set only mid, so lookups depend on
     * SocialAnchorInfo equality. It stays null until the first list arrives, so lookups such as
     * findAnchorPosition need a list to have been stored first.
     */
    private List<SocialAnchorInfo> anchorList;

    /**
     * Passed to every LiveRoomApi2 call and to the transcriber callback, so all requests and voice
     * text target this room.
     */
    private String roomId;

    /**
     * This user's seat. It starts from the constructor argument, is replaced by seat-change
     * pushes, and is part of the probe that matches open/close voice payloads.
     */
    private int position;

    /**
     * 标记房间信息是否收到了
     */
    private boolean roomInfoReceived;

    /**
     * 标记是不是收到了连麦数据
     */
    private boolean anchorsReceived;

    /**
     * Despite its type name, this is the view. Its lifecycle owner scopes every AutoDispose
     * subscription to ON_DESTROY, and its callbacks receive UI updates.
     */
    private SocialControlContract.SocialControlPresenter view;

    /**
     * 是否显示分享入口
     */
    private boolean shareEnabled;

    /**
     * 是否是主播
     */
    private boolean isHost;

    /**
     * Filled from the room info event before tryStartOnReady runs, so it is set by the time login
     * succeeds and startPublishing uses it. leaveZegoRoom checks it to decide whether to stop
     * publishing.
     */
    private String streamId;

    /**
     * 在麦上
     */
    private boolean micOpen;

    /**
     * 被封
     */
    private boolean anchorMuted;

    /**
     * 是否已被主播关闭了声音了。
     */
    private boolean voiceClosed;

    /**
     * 语音识别 token
     */
    private String transcriptionToken;

    /**
     * Created only in initVoice and released in releaseZego. startTranscriber calls it directly,
     * so transcription can begin only after initVoice.
     */
    private NlsClient nlsClient;
    /**
     * Replaced on each startTranscriber call. Restart paths (onResume, network change) stop the
     * old one first and require both it and a stored token to be non-null.
     */
    private SpeechTranscriber transcriber;

    /**
     * Registers itself with the view before init so the view can call back at once. micOpen starts
     * true only for the host, so a non-host joins with the mic off until a mic event or setMuted
     * changes it.
     */
    public SocialLiveAudioAnchorLayerPresenter(SocialControlContract.SocialControlPresenter view, String roomId, int position, boolean isHost) {
        this.view = view;
        this.view.setPresenter(this);
        this.roomId = roomId;
        this.position = position;
        this.isHost = isHost;
        micOpen = isHost;
        init();
    }

    /**
     * Each callback holds only a weak reference to this presenter. releaseZego clears these same
     * three slots, so anything added here must also be cleared there.
     */
    private void initZegoCallbacks() {
        ZegoLiveRoom zegoLiveRoom = ZegoConfig.getLiveRoom();
        zegoLiveRoom.setZegoLivePublisherCallback(new PublisherCallback(this));
        zegoLiveRoom.setZegoLivePlayerCallback(new PlayerCallback(this));
        zegoLiveRoom.setZegoRoomCallback(new RoomCallback(this));

    }

    /**
     * 只有我才需要推流。
     */
    private void startPublishing() {
        // Called only from LoginCallback after a successful login. The camera is disabled because
        // the room carries audio only.
        ZegoLiveRoom zegoLiveRoom = ZegoConfig.getLiveRoom();
        zegoLiveRoom.enableCamera(false); // 关闭摄像头
        zegoLiveRoom.enableTrafficControl(3, true);
        // 视频参数，暂不使用
        zegoLiveRoom.setVideoCodecId(0, 0);

        // Uses the stream id from the room info. The boolean result is only logged; a false result
        // triggers no retry or other handling here.
        boolean success = zegoLiveRoom.startPublishing(streamId,"",0);
        EventLogUtils.log(LOG_TAG, "publish stream " + streamId +",success: " + success);
        Logger.d("开始在 " + position + " 位置推流，推流结果为：" + success);

        final ZegoStreamInfo myStreamInfo = new ZegoStreamInfo();
        myStreamInfo.streamID = streamId;
        myStreamInfo.userID = UserInfoConfig.getInstance().id;
        myStreamInfo.userName = UserInfoConfig.getInstance().id;
    }

    /**
     * A null array counts as empty. Each stream is handled on its own, so one stream whose seat is
     * unknown does not hold up the others.
     */
    private void addStreams(ZegoStreamInfo[] streamInfo) {
        for (int i = 0; streamInfo != null && i < streamInfo.length; i++) {
            addStream(streamInfo[i]);
        }
    }

    private void removeStreams(ZegoStreamInfo[] streamInfo) {
        for (int i = 0; streamInfo != null && i < streamInfo.length; i++) {
            removeStream(streamInfo[i]);
        }
    }

    /**
     * 通过 userID 找到主播的位置，然后播放流
     */

    private void addStream(final ZegoStreamInfo streamInfo) {

        // Resolves the seat from the local list first. On a miss (-1) it refetches the anchor list
        // and retries once. For example, user "42" missing locally gives -1, the fetch then lists
        // "42" at seat 3, and the stream plays on seat 3.
        int position = findAnchorPosition(streamInfo.userID);
        if (isValidPosition(position)) {
            playStream(streamInfo, position);
        } else {
            Logger.e("position为" + position + "，找不到位置了。重新获取连麦列表,id 为：" +
                    streamInfo.userID);
            // fetchAnchorList's doOnNext stores the fresh list before onSuccess runs, so the
            // second findAnchorPosition below searches the new data. If the user is still missing,
            // nothing is played.
            fetchAnchorList().subscribe(new ApiObserver<List<SocialAnchorInfo>>() {
                @Override
                public void onSuccess(List<SocialAnchorInfo> anchorList) {
                    if (anchorList == null) {
                        return;
                    }
                    int position = findAnchorPosition(streamInfo.userID);

                    Logger.e("获取到了主播: " + streamInfo.userID + " 的位置 : " + position);
                    if (isValidPosition(position)) {
                        playStream(streamInfo, position);
                    }
                }
            });

        }
    }

    private void removeStream(final ZegoStreamInfo streamInfo) {
        // Streams without an id are ignored, because stopPlayingStream needs the id.
        String streamID = streamInfo.streamID;
        if(streamID == null) {
            return;
        }
        String fuid = streamInfo.userID;
        inviteAnchor(fuid);
        // Probe carries only mid, matching the equality that indexOf in findAnchorPosition relies
        // on, so remove drops the entry for that user.
        SocialAnchorInfo anchor = new SocialAnchorInfo();
        anchor.mid = fuid;
        ZegoConfig.getLiveRoom().stopPlayingStream(streamID);
        // Looked up before the list removal below; after removal the lookup would return -1 and
        // the host-avatar check would never match.
        int position = findAnchorPosition(fuid);
        Logger.i("通知 " + position + " 号位，停止拉流", new Object[0]);
        // Seat 0 is tied to the host avatar: playStream shows it when a stream starts there and
        // this hides it when that stream leaves.
        if (position == 0) {
            EventBus.getDefault().post(new ShowHostAvatarEvent(false));
        }
        anchorList.remove(anchor);
    }

    private void playStream(final ZegoStreamInfo streamInfo, int position) {

        // Turns video off and audio on for the played stream, consistent with the camera being
        // disabled when publishing.
        Logger.i("开始在 " + position + " 号位置拉流:" + streamInfo.streamID, new Object[0]);
        String streamId = streamInfo.streamID;
        ZegoLiveRoom zegoLiveRoom = ZegoConfig.getLiveRoom();
        zegoLiveRoom.startPlayingStream(streamId, null);
        zegoLiveRoom.activateVideoPlayStream(streamId, false);
        zegoLiveRoom.activateAudioPlayStream(streamId, true);
        if (position == 0) {
            EventBus.getDefault().post(new ShowHostAvatarEvent(true));
        }
    }

    /**
     * 注册声波回调
     *
     */
    private void registerSoundLevelMonitor() {
        // Called only after a successful login. SoundLevelCallback then posts one
        // SocialAudioSoundEvent per reported stream, and releaseZego clears the callback again.
        Logger.d("注册声波回调");
        ZegoSoundLevelMonitor.getInstance().start();
        ZegoSoundLevelMonitor.getInstance().setCallback(new SoundLevelCallback(this));
    }

    @Override
    public void init() {
        view.getLifecycleOwner().getLifecycle().addObserver(this);
        // Only the host loads the admin list up front. Non-hosts depend on admin pushes or other
        // callers to fill LiveAnchorManager.adminList.
        if (isHost) {
            saveControls();
        }
    }

    @Override
    public void saveControls() {
        // Stores the fetched admin list in the shared LiveAnchorManager and then calls
        // view.onControlClosed so the view can redraw from it. The subscription is disposed at
        // ON_DESTROY.
        LiveRoomApi2.getInstance().getSocialRoomAdmins(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                        .from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)
                ))
                .subscribe(new ApiObserver<SocialRoomAdmin>() {
                    @Override
                    public void onSuccess(SocialRoomAdmin socialRoomAdmin) {
                        LiveAnchorManager.getInstance().adminList = socialRoomAdmin.list;
                        view.onControlClosed();
                    }
                });
    }


    /**
     * 连麦列表事件，有可能是重连或是断开连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SocialConnectAnchorsEvent event) {
        if (event.isUser()) {
            // 本地触发，不在这里处理：发起连麦，同意时，连麦后，被拒绝，连麦被取消时
            return;
        }
        // The flag is set before tryStartOnReady so that, if the room info arrived earlier, this
        // call completes the pair and starts the room.
        anchorsReceived = true;
        setAnchorList(event.getData());
        tryStartOnReady(event.getNetworkRecovery());
    }


    /**
     * Order matters here. The Zego user is set before login, and the room, player and publisher
     * callbacks are installed before loginRoom so stream updates after login have a handler. The
     * voice token request runs last, in parallel with login.
     */
    private void initVoice(SocialAnchorInfo currentAnchor) {
        Logger.d("初始化语音Zego ...");
        nlsClient = new NlsClient();
        String userId = UserInfoConfig.getInstance().id;
        ZegoSdkHolder.getInstance().setUser(userId, userId);
        initZegoCallbacks();
        loginRoom2(currentAnchor);
        fetchVoiceToken();
    }

    private void loginRoom2(SocialAnchorInfo currentAnchor) {
        // The returned boolean is only logged. The outcome this code acts on arrives in
        // LoginCallback, which either publishes and plays streams or asks to close the room.
        boolean result = ZegoConfig.getLiveRoom().loginRoom(roomId, null, 2, new LoginCallback(this));

        EventLogUtils.log(LOG_TAG, "login zego room success : " + result);
        Logger.e("登录zego房间结果 : " + result);

        // Worked cases: a host with micOpen true gets true whatever its entry says; a non-host
        // with micOpen true whose entry has isOpenVoice false gets false; any non-host that has
        // not opened its mic (micOpen false) gets false.
        boolean micOpenStatue;

        if (micOpen) {
            // 如果管理员关闭了自己的麦
            // 默认麦是开启的
            micOpenStatue = isHost || currentAnchor == null || currentAnchor.isOpenVoice;
        } else {
            micOpenStatue = false;
        }
        // Recorded even when the mic is off, so a later setMuted or mic event still respects an
        // admin-side mute.
        anchorMuted = currentAnchor != null && !currentAnchor.isOpenVoice;

        setMicState(micOpenStatue);
        // Speaker output is turned on so played anchor streams are heard.
        ZegoConfig.getLiveRoom().enableSpeaker(true);
    }

    /**
     * 退出 Zego 房间
     */

    private void leaveZegoRoom() {

        // Stops publishing only when a stream id is known, then logs out of the room and
        // releaseZego clears callbacks and releases the NLS client.
        ZegoLiveRoom zegoLiveRoom = ZegoConfig.getLiveRoom();
        if (!TextUtils.isEmpty(streamId)) {
            zegoLiveRoom.stopPublishing();
        }
        // 退出房间
        zegoLiveRoom.logoutRoom();
        releaseZego();
    }

    /**
     * Returns the list's own element, which carries position and isOpenVoice, not the probe. It
     * returns null when the user is not among the connected anchors.
     */
    private SocialAnchorInfo findSelfAnchorInfo() {
        SocialAnchorInfo self = new SocialAnchorInfo();
        self.mid = UserInfoConfig.getInstance().id;
        int index = anchorList.indexOf(self);
        return index == -1 ? null : anchorList.get(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SocialRoomInfoEvent event) {
        if (event.isUser()) {
            // 本地触发连麦的，不走这个流程，以SocialConnectAnchorsEvent事件主导.比如发起连麦，同意连麦，被拒绝
            return;
        }
        // Mirrors the anchor-list handler: the flag is set and the stream id stored before
        // tryStartOnReady, so publishing later uses this room's stream id.
        roomInfoReceived = true;
        SocialLiveRoomInfoBean bean = event.getInfo();

        // Gives the moderator host's fuid to the view; the bean's moderatorHost must be present or
        // this throws.
        view.onControlMessage(bean.moderatorHost.fuid);

        streamId = bean.streamId;
        tryStartOnReady(event.isRecovery());
    }

    /**
     * 可以进入房间的时机：1、房间信息请求成功;2、获取到连麦列表
     *
     */

    private void tryStartOnReady(boolean isNetworkRecovery) {
        // Starts only when both flags are set, so whichever event arrives second triggers it. Both
        // flags are cleared at the end, so a later pair, such as after a reconnect, starts it
        // again. Trace: room info arrives, giving true/false, so nothing happens; the anchor list
        // then arrives, giving true/true, so the room starts and both flags reset to false.
        if (roomInfoReceived && anchorsReceived) {
            SocialAnchorInfo currentAnchor = findSelfAnchorInfo();


            // Matches each anchor's mid against LiveAnchorManager's host info; when no entry
            // matches, the host avatar is hidden. The check is skipped when no list has been
            // stored.
            boolean hasHost = false;
            // 判断主播是否还在
            if (anchorList != null) {
                for (SocialAnchorInfo info : anchorList) {
                    if (info.mid.equals(LiveAnchorManager.getInstance().getHostInfo().mid)) {
                        hasHost = true;
                        break;
                    }
                }
                if (!hasHost) {
                    // 主播已挂断，关闭窗口
                    EventBus.getDefault().post(new ShowHostAvatarEvent(false));
                }
            }
            // 断网回来了，重连之后发现主播的数据没了，说明现在已经不是主播了。
            if (currentAnchor == null) {
                // A non-host missing from the list leaves the room. The toast is shown only when
                // the list still has entries; with an empty list the user leaves silently.
                if (!isHost) {
                    // 1. 是否观众，非主播 2. 连麦列表不等于0，说明不是主播挂了。

                    showOfflineAndLeave(anchorList.size() != 0, true);
                } else {
                    EventBus.getDefault().post(new ShowHostAvatarEvent(false));
                }
            } else {
                // The first start runs the full Zego voice setup. On network recovery the room is
                // already joined, so only the mic state is recomputed from the refreshed entry.
                if (!isNetworkRecovery) {
                    initVoice(currentAnchor);
                } else {
                    // Hosts are never treated as muted. Example: a non-host with micOpen true and
                    // isOpenVoice false gets anchorMuted true and the mic goes off.
                    anchorMuted = !isHost && !currentAnchor.isOpenVoice;
                    boolean micStatus = micOpen && !anchorMuted;
                    setMicState(micStatus);
                }
            }
            roomInfoReceived = false;
            anchorsReceived = false;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SocialAudioVoiceEvent event) {
        // The closed flag is remembered so hideControlTip can later restore the right volume: 0
        // while closed, otherwise the configured play volume.
        voiceClosed = event.isClose();
        ZegoConfig.getLiveRoom().setPlayVolume(event.isClose() ? 0 : ZegoConfig.getPlayVolume());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LiveBottomUserMoreEvent event) {
        // Forwards the same unread count and list to the view; hosts go through onGamesLoaded and
        // everyone else through onAdminsLoaded.
        if (isHost) {
            view.onGamesLoaded(event.getUnreadCount(), event.getGames());
        } else {
            view.onAdminsLoaded(event.getUnreadCount(), event.getGames());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LiveRoomConfigEvent event) {
        // The cast assumes the event carries a SocialLiveConfig. Sharing counts as enabled only
        // when a share block exists and its isShowShare flag is set; isControlOpen returns the
        // result.
        SocialLiveConfig config = (SocialLiveConfig) event.config;
        shareEnabled = config.share != null && config.share.isShowShare;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SocialLeaveRoomEvent event) {
        leaveRoom(true, event.isSwitchToUser());
    }

    /**
     * With isSwitchToUser true, only publishing stops, and the Zego login, callbacks and NLS
     * client remain. Otherwise leaveZegoRoom runs in full. With finishUI false, as in
     * closeRoomForModerator, the caller is left to handle the UI.
     */
    private void leaveRoom(boolean finishUI, boolean isSwitchToUser) {
        Logger.d("离开了房间，finishUI:" + finishUI + ",isSwitchToUser:" + isSwitchToUser);
        if (isSwitchToUser) {
            ZegoConfig.getLiveRoom().stopPublishing();
        } else {
            leaveZegoRoom();
        }
        if (finishUI) {
            finishRoom(isSwitchToUser);
        }
    }

    /**
     * Passes the inverse of shouldReconnect to LiveWebSocketManager.stop and then calls
     * view.onControlStart. view.loadControls is called only when reconnecting.
     */
    private void finishRoom(boolean shouldReconnect) {
        LiveWebSocketManager.getInstance().stop(!shouldReconnect);
        view.onControlStart();
        if (shouldReconnect) {
            view.loadControls();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Registration pairs with teardown: onDestroy unregisters MessageCenter, and
        // closeControlPanel, which onDestroy calls, unregisters EventBus.
        MessageCenter.getInstance().register(EVENT_NAMES, this);
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Hosts ignore anchorMuted. Example: micOpen true with anchorMuted true gives false for a
        // non-host but true for the host.
        boolean micStatus = micOpen && !(anchorMuted && !isHost);

        ZegoConfig.getLiveRoom();
        setMicState(micStatus);

        // Restarts transcription only if a transcriber was created before, meaning a token was
        // fetched and initVoice ran. A stored empty token never creates one.
        if (transcriptionToken != null && transcriber != null) {
            transcriber.stop();
            startTranscriber(transcriptionToken);
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Teardown order: stop transcription, restore the play volume left at 0 by resetControls
        // or a voice-close event, clear Zego callbacks, unregister from MessageCenter and the
        // lifecycle, stop the sound monitor, then unregister from EventBus. Zego logout is done
        // only by the leaveRoom paths, not here.
        if (transcriber != null) {
            transcriber.stop();
        }

        ZegoConfig.getLiveRoom().setPlayVolume(ZegoConfig.getPlayVolume());
        releaseZego();
        MessageCenter.getInstance().unregister(EVENT_NAMES, this);
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        ZegoSoundLevelMonitor.getInstance().stop();
        closeControlPanel();
    }

    /**
     * Clears the callbacks set by initZegoCallbacks and registerSoundLevelMonitor. It is called
     * from leaveZegoRoom, onDestroy and showControlTip, so it can run more than once in a session.
     */
    private void releaseZego() {

        if (nlsClient != null) {
            nlsClient.release();
        }

        ZegoLiveRoom liveRoom = ZegoConfig.getLiveRoom();
        // 抹除回调
        liveRoom.setZegoLivePublisherCallback(null);
        liveRoom.setZegoLivePlayerCallback(null);
        liveRoom.setZegoRoomCallback(null);
        ZegoSoundLevelMonitor.getInstance().setCallback(null);
    }

    /**
     * Returns an unsubscribed proxy; the request runs only when a caller subscribes. doOnNext
     * stores the list (ignored if null) before the subscriber's onNext, and the subscription is
     * disposed at ON_DESTROY.
     */
    private ObservableSubscribeProxy<List<SocialAnchorInfo>> fetchAnchorList() {
        return LiveRoomApi2.getInstance().getConnectedAnchors(roomId).compose(new SchedulerTransformer<>())
                .doOnNext(v -> {
                    setAnchorList(v);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)));
    }

    /**
     * 直播过程中发生异常，只有主播才能关闭房间.
     */
    private void requestCloseRoom() {
        // Non-hosts return at once; for them a Zego login failure leads to no server-side close.
        // Errors from the close request go to ApiErrorObserver.
        if (!isHost) {
            return;
        }
        LiveRoomApi2.getInstance().closeSocialRoom(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver());
    }


    /**
     * Reads the raw resource's density into a TypedValue and uses it as inTargetDensity, so
     * BitmapFactory sees matching source and target densities and keeps the bitmap at the
     * resource's own pixel size instead of scaling it to the screen.
     */
    protected Bitmap loadBitmap(Resources r, int rid) {
        TypedValue value = new TypedValue();
        r.openRawResource(rid, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        Bitmap bitmap = BitmapFactory.decodeResource(r, rid, opts);
        return bitmap;
    }

    /**
     * Null input keeps the previous list. The reference is stored as given, so later add and
     * remove calls here change the caller's list object too.
     */
    private void setAnchorList(List<SocialAnchorInfo> anchorList) {
        if (anchorList == null) {
            return;
        }
        this.anchorList = anchorList;
    }

    /**
     * Returns the seat stored on the element, not the list index, or -1 when absent. Example: with
     * [{mid a, position 0}, {mid b, position 2}], "b" is found at index 1 and the result is 2.
     */
    private int findAnchorPosition(String fuid) {
        SocialAnchorInfo query = new SocialAnchorInfo();
        query.mid = fuid;
        int index = anchorList.indexOf(query);
        return index == -1 ? -1 : anchorList.get(index).position;
    }

    /**
     * Indexes by list order, not seat. Any exception, whether from a null list or an index out of
     * range, turns into null.
     */
    @Override
    public SocialAnchorInfo getAnchorAt(int index) {
        try {
            return anchorList.get(index);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 私密直播管理权限
     *
     */
    @Override
    public boolean isControlOpen() {
        // Returns the share flag taken from the room config, false until a LiveRoomConfigEvent
        // arrives.
        return shareEnabled;
    }

    /**
     * 发起邀请
     *
     */
     private void inviteAnchor(String userId) {
        // Only errors are reported, through ApiErrorObserver(false); a successful response is not
        // used.
        LiveRoomApi2.getInstance().inviteAnchor(roomId, userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY))
                )
                .subscribe(new ApiErrorObserver(false));
    }

    @Override
    public void openControlPanel() {
        LiveRoomApi2.getInstance().openControlPanel(roomId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver());
    }

    @Override
    public void setControlEnabled(boolean isOpen) {
        // Sends null, true and the inverse of isOpen to updateControlSetting. Only errors are
        // handled.
        LiveRoomApi2.getInstance().updateControlSetting(roomId, null, true, !isOpen)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver());
    }

    @Override
    public void closeControlPanel() {
        // After this, no @Subscribe handler runs. MessageCenter delivery is stopped separately in
        // onDestroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshControls() {
        // Reconnects the socket and reloads controls exactly when this user is not the host.
        finishRoom(!isHost);
    }

    @Override
    public void showControlTip() {
        // Clears callbacks and releases the NLS client without logging out of the room or stopping
        // publishing.
        releaseZego();

    }

    @Override
    public void hideControlTip() {
        // Restores the volume from voiceClosed so a host-side voice close stays in effect: 0 while
        // closed, otherwise the configured play volume.
        ZegoConfig.getLiveRoom().setPlayVolume(voiceClosed ? 0 : ZegoConfig.getPlayVolume());
    }

    @Override
    public void resetControls() {
        // Silences all playback. hideControlTip or onDestroy raise it again.
        ZegoConfig.getLiveRoom().setPlayVolume(0);
    }

    /**
     * A host closes the room through the API and anyone else leaves as an anchor. Both then fully
     * leave Zego without finishing the UI, which the kick handler in onMessage continues.
     */
    private void closeRoomForModerator() {
        if (isHost) {
            LiveRoomApi2.getInstance().closeRoomAsHost(roomId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiErrorObserver(false));
        } else {
            LiveRoomApi2.getInstance().leaveRoomAsAnchor(roomId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                            view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiErrorObserver());

        }
        leaveRoom(false, false);
    }

    @Override
    public List<ControlAdmin> getAdmins() {
        // Returns the shared list itself, so changes made by callers show up for every user of
        // LiveAnchorManager.
        return LiveAnchorManager.getInstance().adminList;
    }


    @Override
    public void onMessage(MessageEvent e) {
        // Messages without a type are dropped. The payload casts below are unchecked, so a payload
        // of another type throws ClassCastException at its first use.
        if (e == null || e.type == null) {
            return;
        }
        if (EVENT_CLOSE_VOICE.equals(e.type) && !isHost) {
            List<OnSocialRoomVoice> closeVoices = ((ResultListBean<OnSocialRoomVoice>) e.data).data;
            OnSocialRoomVoice onSocialRoomVoice = new OnSocialRoomVoice();
            onSocialRoomVoice.mid = UserInfoConfig.getInstance().id;
            onSocialRoomVoice.position = position;
            // Match depends on OnSocialRoomVoice equality against a probe holding this user's id
            // and current seat, so a stale position can prevent the match.
            if (closeVoices.contains(onSocialRoomVoice)) {
                closeAnchorVoice();
            }
        } else if (EVENT_OPEN_VOICE.equals(e.type) && !isHost) {
            List<OnSocialRoomVoice> openVoices = ((ResultListBean<OnSocialRoomVoice>) e.data).data;
            OnSocialRoomVoice onSocialRoomVoice = new OnSocialRoomVoice();
            onSocialRoomVoice.mid = UserInfoConfig.getInstance().id;
            onSocialRoomVoice.position = position;
            if (openVoices.contains(onSocialRoomVoice)) {
                // Clears the admin mute and reapplies micOpen, so a user who turned their own mic
                // off stays off.
                anchorMuted = false;
                setMicState(micOpen);
            }
        } else if (EVENT_AUDIO_ANCHOR_CHANGE_POS.equals(e.type)) {
            ResultBean<OnAudioPosChange> changePos = (ResultBean<OnAudioPosChange>) e.data;
            if (!UserInfoConfig.getInstance().id.equals(changePos.data.getMid())) {
                return;
            }
            // The seat is updated before the mute state, so later open or close voice messages are
            // matched against the new position.
            position = changePos.data.getPos();
            // 是主播自己
            if (changePos.data.isOpenVoice()) {
                anchorMuted = false;
                setMicState(micOpen);
            } else {
                closeAnchorVoice();
            }
        } else if (EVENT_CONNECT_SUCCESS.equals(e.type)) {
            ResultBean<SocialAnchorInfo> anchorInfoResult = (ResultBean<SocialAnchorInfo>) e.data;
            // Dispatches on the anchor's eType in handleAnchorStatus.
            handleAnchorStatus(anchorInfoResult.data);
        } else if (EVENT_CONNECT_FAIL.equals(e.type)) {
            ResultBean<OnSocialRoomMixFail> failResult = (ResultBean<OnSocialRoomMixFail>) e.data;
            handleMixFail(failResult.data);
        } else if (EVENT_HANDLE.equals(e.type)) {
            // Ignored until a first anchor list exists.
            if (anchorList == null) {
                return;
            }
            ResultBean<OnSocialRoomConnectHandling> handlingResult = (ResultBean<OnSocialRoomConnectHandling>) e.data;
            OnSocialRoomConnectHandling t = handlingResult.data;
            SocialAnchorInfo socialAnchorInfo = new SocialAnchorInfo();
            socialAnchorInfo.position = t.pos;
            socialAnchorInfo.mid = t.mid;
            // Remove then add replaces any entry equal to the probe with a new one carrying only
            // pos and mid, and places it at the end of the list.
            anchorList.remove(socialAnchorInfo);
            anchorList.add(socialAnchorInfo);
            Logger.i("新增后的列表：" + anchorList.toString(), new Object[0]);

        } else if (EVENT_OFFLINE.equals(e.type)) {
            Logger.i("房间关闭了", new Object[0]);

            ResultBean<OnSocialRoomOfflineClose> offlineResult = (ResultBean<OnSocialRoomOfflineClose>) e.data;
            // A toast appears only for a non-empty message. The host passes false as
            // isSwitchToUser and so leaves Zego fully; others pass true, keep the Zego login and
            // get finishRoom's reconnect.
            if (!TextUtils.isEmpty(offlineResult.data.msg)) {
                AndroidUtils.showToast(offlineResult.data.msg);
            }
            if (isHost) {
                // 设置不断开Socket
                leaveRoom(true, false);
            } else {
                leaveRoom(true, true);
            }
        } else if (EVENT_CLOSE_TI_MODERATOR.equals(e.type)) {
            // Leaves first, through the server call and the Zego leave, then reports the message
            // to the view and a toast, and closes the floating window.
            closeRoomForModerator();
            ResultBean<OnTiModeratorBean> offlineResult = (ResultBean<OnTiModeratorBean>) e.data;
            view.onControlError(offlineResult.data.msg);
            AndroidUtils.showToast(offlineResult.data.msg);
            FloatWindowManager.getInstance().closeWindow();
        } else if (EVENT_UNSET_ADMIN.equals(e.type)) {
            ResultBean<UnSetCtrlAdminBean> unSetAdminBean = (ResultBean<UnSetCtrlAdminBean>) e.data;
            UnSetCtrlAdminBean data = unSetAdminBean.data;
            // The break leaves the loop right after the removal, so the for-each iterator is not
            // advanced over the changed list. The view is refreshed only if a matching uid was
            // found.
            for (ControlAdmin controlAdmin : LiveAnchorManager.getInstance().adminList) {
                if (data.uid.equals(controlAdmin.uid)) {
                    LiveAnchorManager.getInstance().adminList.remove(controlAdmin);
                    view.onControlClosed();
                    break;
                }
            }

        } else if (EVENT_SET_ADMIN.equals(e.type)) {
            ResultBean<SetCtrlAdminBean> setAdminBeanBean = (ResultBean<SetCtrlAdminBean>) e.data;
            SetCtrlAdminBean data = setAdminBeanBean.data;
            // Builds an admin from the payload's uid, nickname, level and head picture, appends it
            // to the shared list and asks the view to refresh.
            ControlAdmin controlAdmin = new ControlAdmin(data.uid, data.nickname, data.level, data.headPic);
            LiveAnchorManager.getInstance().adminList.add(controlAdmin);
            view.onControlClosed();
        }
    }


    private void setMicState(boolean isOpen) {

        // isMicOn is also read by TranscriberCallback.onSentenceEnd, which drops recognised
        // sentences while the mic is off. Posting false marks this as the non-host variant;
        // setHostMicState posts true.
        LiveAnchorManager.getInstance().isMicOn = isOpen;

        EventBus.getDefault().post(new SocialMeMicStateChangedEvent(false));
        enableMic(isOpen);
    }

    private void enableMic(boolean isOpen) {
        ZegoConfig.getLiveRoom().enableMicDevice(isOpen);
    }

    /**
     * Host variant of setMicState: it writes the same shared flag and device state, and the posted
     * event carries true.
     */
    private void setHostMicState(boolean isOpen) {
        LiveAnchorManager.getInstance().isMicOn = isOpen;
        EventBus.getDefault().post(new SocialMeMicStateChangedEvent(true));
        enableMic(isOpen);
    }

    private void closeAnchorVoice() {
        // anchorMuted stays true, so later recomputations in onResume, setMuted and non-host mic
        // events keep the mic off. Only an open-voice push or a seat change with voice open clears
        // it.
        anchorMuted = true;
        setMicState(false);
        EventBus.getDefault().post(new SysMessageToChatEvent(AndroidUtils.getString(R.string.anchor_voice_closed)));
        AndroidUtils.showToastRes(R.string.anchor_voice_closed);
    }

    /**
     * 处理主播的连麦状态
     *
     */
    private void handleAnchorStatus(SocialAnchorInfo anchorInfo) {
        // Reacts only to entries about the current user. 0 does nothing. 1 sets the mic straight
        // from isOpenVoice, bypassing micOpen and anchorMuted. 2 makes a non-host toast and leave.
        // 3 makes a non-host leave silently. Any other value is ignored.
        switch (anchorInfo.eType) {
            case 0:
                break;
            case 1:
                if (UserInfoConfig.getInstance().id.equals(anchorInfo.mid)) {
                    setMicState(anchorInfo.isOpenVoice);
                }
                break;
            case 2:
                if (!isHost && UserInfoConfig.getInstance().id.equals(anchorInfo.mid)) {
                    showOfflineAndLeave(true, false);
                }
                break;
            case 3:
                if (UserInfoConfig.getInstance().id.equals(anchorInfo.mid) && !isHost) {
                    leaveRoom(true, true);
                }
                break;
        }
    }

    /**
     * Every path leaves with isSwitchToUser true. Example: tryStartOnReady passes (list non-empty,
     * true) and shows offline_except; eType 2 passes (true, false) and shows ti_offline.
     */
    private void showOfflineAndLeave(boolean showToast, boolean isException) {
        if (showToast) {
            String offlineTip = isException ? AndroidUtils.getString(R.string.offline_except) : AndroidUtils.getString(R.string.ti_offline);
            AndroidUtils.showToast(offlineTip);
            EventBus.getDefault().post(new SysMessageToChatEvent(offlineTip));
        }
        leaveRoom(true, true);
    }

    /**
     * 处理连麦失败。1.主播自己对连麦失败 2.观众连麦失败
     *
     */
    private void handleMixFail(OnSocialRoomMixFail failBean) {
        // For eType 1, a host gets host_mix_failed for their own failure and
        // social_live_connect_failed_to_host for someone else's. Non-hosts get
        // social_live_connect_failed_to_anchor and also leave if the failure is their own. Other
        // eType values do nothing.
        switch (failBean.eType) {
            case 1:
                if (isHost) {
                    // 主播自己的连麦失败了
                    if (failBean.mid.equals(UserInfoConfig.getInstance().id)) {
                        AndroidUtils.showToastRes(R.string.host_mix_failed);
                    } else {
                        AndroidUtils.showToastRes(R.string.social_live_connect_failed_to_host);
                    }
                } else {
                    AndroidUtils.showToastRes(R.string.social_live_connect_failed_to_anchor);
                }
                if(!isHost && UserInfoConfig.getInstance().id.equals(failBean.mid)) {
                    leaveRoom(true, true);
                }
                break;
            case 2:
                // 没有任何处理
                break;
        }

    }

    /**
     * Needs nlsClient from initVoice. The transcriber starts before Zego audio recording is turned
     * on, and AudioRecordCallback then sends each captured buffer to it. Recording is requested at
     * a 16000 Hz sample rate.
     */
    private void startTranscriber(final String token) {
        TranscriberCallback transcriberCallback = new TranscriberCallback(roomId);
        transcriber = nlsClient.createTranscriberRequest(transcriberCallback);
        transcriber.setToken(StringUtils.parseToken(token));
        transcriber.setAppkey("YOUR_NLS_APP_KEY");
        // Intermediate results, punctuation prediction and inverse text normalisation are enabled
        // before start, since they are request options.
        transcriber.enableIntermediateResult(true);
        transcriber.enablePunctuationPrediction(true);
        transcriber.enableInverseTextNormalization(true);
        transcriber.start();

        ZegoLiveRoom zegoLiveRoom = ZegoConfig.getLiveRoom();
        zegoLiveRoom.enableAudioRecord(true);
        ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
        config.channels = 16;
        config.mask = 1;
        config.sampleRate = 16000;
        zegoLiveRoom.enableSelectedAudioRecord(config);
        // Registered last, after the transcriber field is set, so the first audio callback finds a
        // transcriber to send to.
        zegoLiveRoom.setZegoAudioRecordCallback(new AudioRecordCallback(this));

    }

    private void fetchVoiceToken() {
        LiveRoomApi2.getInstance().getVoiceToken(roomId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The token is stored even when empty, but a transcriber is started only
                        // for a non-empty token. The restart paths therefore also require the
                        // transcriber to exist.
                        transcriptionToken = s;
                        if (!TextUtils.isEmpty(s)) {
                            startTranscriber(s);
                        }
                    }
                });
    }

    @Override
    public boolean isAdmin() {
        return micOpen;
    }

    @Override
    public void setMuted(boolean isMuted) {
        // Stores the argument as micOpen. The applied state still ANDs with anchorMuted, so for a
        // muted non-host, setMuted(true) leaves the device off.
        micOpen = isMuted;
        boolean status = micOpen && !anchorMuted;
        setMicState(status);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioAnchorMicStateChangedEvent(SocialAudioAnchorMicStateChangedEvent event) {
        // Shows the open or close message first. The host path ignores anchorMuted and posts the
        // host variant; everyone else keeps an admin mute in force.
        micOpen = event.isOpen();
        int res = micOpen ? R.string.social_me_mic_open : R.string.social_me_mic_close;
        view.showMessage(res);
        if (isHost) {
            setHostMicState(micOpen);
        } else {
            setMicState(micOpen && !anchorMuted);
        }
    }

    @Override
    public void onAdminNameChanged(String adminId) {
        // On success it only posts SocialHandleControlSuccessEvent(true). This method leaves
        // adminList untouched; the setCtrlAdmin push handled in onMessage adds the entry.
        LiveRoomApi2.getInstance().setCtrlAdmin(roomId, adminId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse) {
                        EventBus.getDefault().post(new SocialHandleControlSuccessEvent(true));

                    }
                });
    }

    /**
     * setAdminRole, 删除管理员
     *
     */

    @Override
    public void setAdminRole(int position) {
        // Takes an index into the shared admin list; an index outside the list makes get throw
        // IndexOutOfBoundsException. It then unsets that admin by uid.
        ControlAdmin item = LiveAnchorManager.getInstance().adminList.get(position);
        setControlTitle(item.uid);
    }

    /**
     * 取消管理员
     *
     */
    @Override
    public void setControlTitle(String adminId) {
        // On success it posts SocialHandleControlSuccessEvent(false). Removal from adminList
        // happens only when the unsetCtrlAdmin push reaches onMessage.
        LiveRoomApi2.getInstance().unsetCtrlAdmin(roomId, adminId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 baseResponse) {
                        EventBus.getDefault().post(new SocialHandleControlSuccessEvent(false));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetControlEvent(SocialSetControlEvent event) {
        // Both admin events pass just the bean's uid to the matching request method.
        onAdminNameChanged(event.getBean().uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnSetControlEvent(SocialUnSetControlEvent event) {
        setControlTitle(event.getBean().uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(NetWorkChangeManger.NetWorkChangeEvent event) {
        // 3 表示无网络
        if (event.netType == 3) {
            if (transcriber != null) {
                transcriber.stop();
            }
        } else {
            // Any other network type restarts transcription with the stored token, but only if a
            // transcriber was created earlier.
            if (transcriptionToken != null && transcriber != null) {
                transcriber.stop();
                startTranscriber(transcriptionToken);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocialAudioBgChangeEvent event) {
        // A background change just asks the view to reset its controls.
        view.onControlReset();
    }

    /**
     * Static, so it holds no implicit reference to the presenter. A new instance is made on each
     * initZegoCallbacks call, which resets the alert counters below.
     */
    private static class PublisherCallback implements IZegoLivePublisherCallback {


        /**
         * 弱引用外部类,避免外部类无法回收
         */
        private WeakReference<SocialLiveAudioAnchorLayerPresenter> reference;
        /**
         * Minimum gap of 60000 ms between two low-quality toasts.
         */
        private static final int QUALITY_ALERT_INTERVAL = 1000 * 60;
        private long lastAlertTime;
        private int alertCount;

        public PublisherCallback(SocialLiveAudioAnchorLayerPresenter demo) {
            reference = new WeakReference<>(demo);
        }

        @Override
        public AuxData onAuxCallback(int i) {
            return null;
        }

        @Override
        public void onCaptureAudioFirstFrame() {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> streamInfo) {
            Logger.v("推流状态更新，stateCode: " + stateCode + ", streamId: " + streamId);

            // stateCode 0 posts the live-start tip to chat; any other code posts the restart hint.
            if (stateCode == 0) {
                EventBus.getDefault().post(new SysMessageToChatEvent(AndroidUtils.getString(R.string.live_start_tip)));
            } else {
                EventBus.getDefault().post(new SysMessageToChatEvent(AndroidUtils.getString(R.string.error_to_restart)));
            }

        }

        @Override
        public void onJoinLiveRequest(int requestId, String fromUserId, String fromUserName, String roomId) {

        }

        @Override
        public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
            // Skips updates without a stream id and updates after the presenter has been
            // collected, since the log lines read its position.
            if (streamID == null || reference.get() == null) {
                return;
            }
            Logger.v("position : " + reference.get().position + "，推流质量更新，FPS: " + quality.anetFps
                    + ", 码率：" + quality.akbps + "Kb/s, 延时：" + quality.rtt
                    + " ms, videoPktLostRate："  + quality.pktLostRate);
            EventLogUtils.log(LOG_TAG, "position : " + reference.get().position + "，推流质量更新，FPS: " + quality.anetFps
                    + ", 码率：" + quality.akbps + "Kb/s, 延时：" + quality.rtt
                    + " ms, videoPktLostRate："  + quality.pktLostRate, true);
            // Only a quality value of 3 counts. At most two toasts per callback instance, at least
            // 60 s apart; lastAlertTime starts at 0, so the first alert shows at once. Example:
            // alerts at 0 s and 61 s, then nothing more because alertCount has reached 2.
            if (quality.quality == 3) {
                if (alertCount < 2) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastAlertTime >= QUALITY_ALERT_INTERVAL) {
                        alertCount ++;
                        AndroidUtils.showToastRes(R.string.social_network_quaility_low);
                        lastAlertTime = currentTimeMillis;
                    }
                }
            }
        }

        @Override
        public void onMixStreamConfigUpdate(int stateCode, String mixStreamID, HashMap<String, Object> streamInfo) {

        }
    }

    /**
     * Turns both remote and capture sound levels into SocialAudioSoundEvent posts keyed by stream
     * id, and drops them once the presenter has been collected.
     */
    private static class SoundLevelCallback implements IZegoSoundLevelCallback {

        private WeakReference<SocialLiveAudioAnchorLayerPresenter> reference;

        public SoundLevelCallback(SocialLiveAudioAnchorLayerPresenter demo) {
            reference = new WeakReference<>(demo);
        }

        @Override
        public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
            if (reference.get() == null) {
                return;
            }
            // Expects a non-null array; each entry becomes its own event.
            for (int i = 0; i < zegoSoundLevelInfos.length; i++) {
                ZegoSoundLevelInfo soundLevelInfo = zegoSoundLevelInfos[i];
                String streamId = soundLevelInfo.streamID;
                float soundLevel = soundLevelInfo.soundLevel;
                EventBus.getDefault().post(new SocialAudioSoundEvent(streamId, soundLevel));
            }

        }

        @Override
        public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
            if (reference.get() == null) {
                return;
            }
            String streamId = zegoSoundLevelInfo.streamID;
            float soundLevel = zegoSoundLevelInfo.soundLevel;
            EventBus.getDefault().post(new SocialAudioSoundEvent(streamId, soundLevel));
        }
    }

    /**
     * Sends whole captured buffers (bytes.length) to the presenter's current transcriber.
     */
    private static class AudioRecordCallback implements IZegoAudioRecordCallback {

        private WeakReference<SocialLiveAudioAnchorLayerPresenter> reference;

        public AudioRecordCallback(SocialLiveAudioAnchorLayerPresenter presenter) {
            reference = new WeakReference<>(presenter);
        }

        @Override
        public void onAudioRecordCallback(byte[] bytes, int size, int sampleRate, int channel) {
            if (reference.get() == null) {
                return;
            }
            // Any exception, such as the transcriber being null at that moment, is dropped so the
            // callback returns normally. A negative send result is only logged.
            try {
                int ret = reference.get().transcriber.sendAudio(bytes, bytes.length);
                if (ret < 0) {
                    EventLogUtils.log(LOG_TAG, "Failed to send audio!");
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * On success the order is publish, play the streams already in the room, then start
     * sound-level monitoring. On failure only requestCloseRoom runs, which acts for hosts alone.
     */
    private static class LoginCallback implements IZegoLoginCompletionCallback {

        private WeakReference<SocialLiveAudioAnchorLayerPresenter> reference;

        public LoginCallback(SocialLiveAudioAnchorLayerPresenter presenter) {
            reference = new WeakReference<>(presenter);
        }

        @Override
        public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList) {
            if (reference.get() == null) {
                return;
            }
            EventLogUtils.log(LOG_TAG, "Zego onLoginCompletion,"
                    + "code: " + errorCode
                    + ", has stream ? " + (streamList != null && streamList.length > 0), true);
            Logger.e("Zego onLoginCompletion,"
                    + "code: " + errorCode
                    + ", has stream ? " + (streamList != null && streamList.length > 0));
            if (errorCode != 0) {
                Logger.e("Zego房间登录失败啦，code:" + errorCode);
                reference.get().requestCloseRoom();
                return;
            }
            reference.get().startPublishing();
            reference.get().addStreams(streamList);
            reference.get().registerSoundLevelMonitor();
        }
    }

    private static class RoomCallback implements IZegoRoomCallback {

        private WeakReference<SocialLiveAudioAnchorLayerPresenter> reference;

        public RoomCallback(SocialLiveAudioAnchorLayerPresenter presenter) {
            reference = new WeakReference<>(presenter);
        }

        /**
         * A disconnect shows a toast only; this code makes no reconnect attempt or state change.
         */
        @Override
        public void onDisconnect(int errorCode, String roomID) {
            Logger.e("与Server断开了，errorCode: " + errorCode + " ,roomId: " + roomID);

            AndroidUtils.showToastRes(R.string.social_live_offline_hint);
        }


        @Override
        public void onReconnect(int errorCode, String s) {

        }

        @Override
        public void onTempBroken(int errorCode, String roomID) {
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
            Logger.i("房间流列表更新，onStreamUpdated ，type: " + type, new Object[0]);
            // After the null check, new streams go through addStreams and removed streams through
            // removeStreams; other types are only logged.
            if (reference.get() == null) {
                return;
            }

            // 2001 新增流，2002 删除流
            if (type == 2001) {
                reference.get().addStreams(streamList);
            } else if (type == 2002) {
                reference.get().removeStreams(streamList);
            } else {
                Logger.w("未知的流，stream type : " + type);
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

        @Override
        public void onKickOut(int errorCode, String roomID, String customReason) {

        }
    }

    /**
     * Logging only; playback state and quality changes do not affect presenter state.
     */
    private static class PlayerCallback implements IZegoLivePlayerCallback {

        private WeakReference<SocialLiveAudioAnchorLayerPresenter> reference;

        public PlayerCallback(SocialLiveAudioAnchorLayerPresenter presenter) {
            reference = new WeakReference<>(presenter);
        }

        @Override
        public void onPlayStateUpdate(int stateCode, String streamId) {
            Logger.v("voice 拉流状态更新：streamId : " + streamId + " , stateCode : " + stateCode);
        }

        @Override
        public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality streamQuality) {
            if (streamID == null || reference.get() == null) {
                return;
            }
            Logger.v("拉流质量更新，FPS: " + streamQuality.anetFps
                    + ", 码率：" + streamQuality.akbps + "Kb/s, 延时：" + streamQuality.rtt
                    + " ms, videoPktLostRate："  + streamQuality.pktLostRate);
            EventLogUtils.log(LOG_TAG, "voice 拉流质量更新，" + streamQuality.anetFps
                    + ", 码率：" + streamQuality.akbps + "Kb/s, 延时：" + streamQuality.rtt
                    + " ms, videoPktLostRate："  + streamQuality.pktLostRate, true);
        }

        @Override
        public void onVideoSizeChangedTo(String s, int i, int i1) {

            Logger.w("拉流视频宽高发现变化的了，streamId: " + s + " , width: " + i + " ,height: " + i1);
        }

        @Override
        public void onInviteJoinLiveRequest(int requestId, String fromUserId, String fromUserName, String roomId) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {

        }
    }

    /**
     * Holds only the room id, not the presenter, so it can outlive the presenter and still post
     * text for that room.
     */
    private static class TranscriberCallback implements SpeechTranscriberCallback {

        private String roomId;

        public TranscriberCallback(String roomId) {
            this.roomId = roomId;
        }

        @Override
        public void onTranscriptionStarted(String taskId, int statusCode) {
            EventLogUtils.log(LOG_TAG, "OnTranscriptionStarted " + taskId + ": " + statusCode);
        }

        @Override
        public void onTaskFailed(String taskId, int statusCode) {
            EventLogUtils.log(LOG_TAG, "OnTaskFailed " + taskId + ": " + statusCode);
        }

        @Override
        public void onTranscriptionResultChanged(String taskId, int statusCode) {
            EventLogUtils.log(LOG_TAG, "OnTranscriptionResultChanged " + taskId + ": " + statusCode);
        }

        @Override
        public void onSentenceBegin(String taskId, int statusCode) {
            EventLogUtils.d(LOG_TAG, "Sentence begin");
        }

        @Override
        public void onSentenceEnd(String taskId, int statusCode) {
            try {
                // 检查用户是否在麦上
                if (!LiveAnchorManager.getInstance().isMicOn) {
                    return;
                }
            } catch (Exception ignored) {

            }
            if (TextUtils.isEmpty(taskId)) {
                return;
            }
            try {
                // The first argument is parsed as JSON and payload.result is read. Text that is
                // not JSON, or a missing key, throws JSONException, which is caught and printed
                // below.
                JSONObject msgObject = new JSONObject(taskId);
                String result = msgObject.getJSONObject("payload").getString("result");
                EventLogUtils.log(LOG_TAG, "OnSentenceEnd " + result + ": " + statusCode);

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                // Empty results are skipped. The post is not tied to any lifecycle, and only
                // errors are handled.
                LiveRoomApi2.getInstance().sendVoiceText(roomId, result)
                        .subscribe(new ApiErrorObserver());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTranscriptionCompleted(String taskId, int statusCode) {
            EventLogUtils.log(LOG_TAG, "OnTranscriptionCompleted " + taskId + ": " + statusCode);
        }

        @Override
        public void onChannelClosed(String taskId, int statusCode) {
            EventLogUtils.log(LOG_TAG, "OnChannelClosed " + taskId + ": " + statusCode);
        }
    }

    /**
     * Any non-negative seat counts as valid; findAnchorPosition's -1 is the only value from that
     * source that fails.
     */
    private boolean isValidPosition(int position) {
        return position >= 0;
    }

}
