/*
 * Drives the invite-link view for a social room user's camera. It keeps the room's video play URL
 * as the invite link and calls the view's start, copy, share, result and close callbacks as room
 * info, camera changes and socket messages arrive. isPublishing lets onInviteStart or
 * onInviteCopied fire only once, until a camera change to another anchor clears it. MessageCenter
 * messages reach this presenter only between onCreate and onDestroy.
 */
package com.lormedex.social.presenter;

import android.text.TextUtils;

import com.lormedex.feizao.live.model.OnTiBean;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.JumpLiveEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraInfoChangeEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.contract.InviteLinkContract;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;

public class SocialLiveUserCameraPresenter extends BaseSocialLiveUserPresenter implements InviteLinkContract.InviteLinkView, MessageListener {

    private static final String[] EVENT_NAMES = new String[]{
            "onConnectStatus",
            "onTi"
    };

    private InviteLinkContract.InviteLinkPresenter view;
    private boolean isPublishing = false;
    private String videoUrl;

    public SocialLiveUserCameraPresenter(InviteLinkContract.InviteLinkPresenter view, String roomId, boolean isAnchor) {
        super(view, roomId, isAnchor);
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MessageCenter.getInstance().register(EVENT_NAMES, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(EVENT_NAMES, this);
    }

    @Override
    public String getInviteLink() {
        return videoUrl;
    }

    private void updateCameraState(SocialLiveRoomInfoBean roomInfo) {
        videoUrl = roomInfo.videoPlayUrl;
        // videoUrl is refreshed on every event, but the start callback runs only on the first
        // playing event while not already publishing.
        if (!isPublishing && roomInfo.isPlaying) {
            view.onInviteStart();
            isPublishing = true;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialRoomInfoEvent event) {
        updateCameraState(event.getInfo());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JumpLiveEvent event) {
        view.onInviteShared();
        // Calls its own onDestroy, which unregisters from MessageCenter, so no further socket
        // messages are handled.
        onDestroy();
    }

    @Override
    public void onMessage(MessageEvent messageEvent) {
        if (messageEvent == null || messageEvent.data == null) {
            return;
        }
        // Any onConnectStatus message, whatever its content, disconnects the socket, shows the
        // message and closes the view.
        if (messageEvent.type.equals("onConnectStatus")) {
            LiveWebSocketManager.getInstance().disconnect();
            Result msg = (Result) messageEvent.data;
            view.onInviteResult(msg.msg);
            view.onInviteClosed();
        } else if (messageEvent.type.equals("onTi")) {
            OnTiBean msg = ((ResultBean<OnTiBean>) messageEvent.data).data;
            // Closes only when the kicked uid equals the current user's id; msg.tiUid must be
            // non-null.
            if (msg.tiUid.equals(UserInfoConfig.getInstance().id)) {//当前用户被踢
                view.onInviteClosed();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//主播切摄像头后，可能这时候推流地址获取到，也可能没有获取到
    public void onSocialLiveCameraInfoChangeEvent(SocialLiveCameraInfoChangeEvent event) {
        if (!isAnchor) {
            return;
        }
        if (event.isMeAnchor) {
            // Without a known videoUrl nothing happens here; a later room-info event with
            // isPlaying can still start publishing through updateCameraState.
            if (!isPublishing && !TextUtils.isEmpty(videoUrl)) {
                view.onInviteCopied();
                isPublishing = true;
            }
        } else {
            // The camera moved to someone else, so isPublishing is cleared and a later event can
            // start publishing again.
            view.onInviteShared();
            isPublishing = false;
        }
    }

    @Override
    public void start() {
    }
}
