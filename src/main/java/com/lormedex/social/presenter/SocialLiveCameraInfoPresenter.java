/*
 * Drives the seat (camera) area of a social live room. Server push messages come in through
 * MessageCenter, which is registered in onCreate and unregistered in onDestroy. onMessage sends
 * them to the connect, disconnect, voice, gift and result handlers. EventBus subscriptions for
 * room info, connected anchors, room close, follow and admin events work the same way. Each
 * handler updates the anchor state held by liveApi and then calls loadSeats and/or refreshSeats on
 * the view. The playing and closed flags are set by host connect, room info and room close, and
 * together they decide isSeatLocked. Seat requests go through LiveRoomApi2, following through
 * UserApiService, and invites through LiveWebSocketManager.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.OnSendSocialGiftBean;
import com.lormedex.feizao.live.model.OnSocialResult;
import com.lormedex.feizao.live.model.OnSocialRoomMixFail;
import com.lormedex.feizao.live.model.OnSocialRoomVoice;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.AfterAnchorListChangeEvent;
import com.lormedex.feizao.live.model.event.ShowSocialManageAnchorEvent;
import com.lormedex.feizao.live.model.event.SocialConnectAnchorsEvent;
import com.lormedex.feizao.live.model.event.SocialFollowHostEvent;
import com.lormedex.feizao.live.model.event.SocialHandleControlSuccessEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraInfoChangeEvent;
import com.lormedex.feizao.live.model.event.SocialLiveRoomCloseEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.event.StopFaceAnimEvent;
import com.lormedex.feizao.live.model.event.SysMessageToChatEvent;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.feizao.user.api.UserApiService;
import com.lormedex.feizao.websocket.SocketEventType;
import com.lormedex.feizao.websocket.live.LiveWebSocketManager;
import com.lormedex.social.R;
import com.lormedex.social.contract.SocialSeatContract;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 摄像区
 */
public class SocialLiveCameraInfoPresenter extends BaseSocialLiveUserPresenter implements SocialSeatContract.SocialSeatView, MessageListener {

    /**
     * The same array is passed to register and unregister. onMessage acts only on onSRMixSuccess,
     * onSRMixFail, onSRCloVoice, onSROpenVoice, onSendGift and onSocialResult; the other names are
     * delivered but match no branch.
     */
    private static final String[] messageEvents = {
            "onSRMixSuccess",    // 麦位连线
            "onSRMixFail",      // 麦位失败
            "onSRCloVoice",    // 关闭语音
            "onSROpenVoice",   // 开启语音
            "onSendGift",     // 赠送礼物
            "onSocialResult",   // 连线结果
            "onConnectStatus",  // 连接状态
            "onTi",
            "onSRStart",         // 房间启播
            "onSRLockPos",      // 锁定麦位
            "onSRUnlockPos",    // 解锁麦位
            "onSRInv",          // 连线邀请
            "onSRInvRefuse",    // 邀请被拒绝
            "onSRInvAgreeFail", // 同意邀请失败
            "onSRInvAgreeSuss", // 同意邀请成功
            "setCtrlAdmin", // 设置管理员
            "unsetCtrlAdmin",// 移除管理员
            "onBossPosUpdate",
            "onUpdateAudioTag",
            "onAudioPosChange"

    };

    /**
     * Same object passed to super, kept with its seat-specific type so seat calls and
     * getLifecycleOwner can be reached.
     */
    private SocialSeatContract.SocialSeatPresenter view;
    /**
     * Set true when position 0 connects, copied from room info, and set false on room close.
     */
    private boolean playing;
    /**
     * Set true on room close and false again when position 0 connects.
     */
    private boolean closed;


    public SocialLiveCameraInfoPresenter(SocialSeatContract.SocialSeatPresenter view, String roomId, boolean isAnchor) {
        super(view, roomId, isAnchor);
        this.view = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be paired with the unregister in onDestroy using the same array, or this presenter
        // keeps receiving messages.
        MessageCenter.getInstance().register(messageEvents, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageCenter.getInstance().unregister(messageEvents, this);
    }

    /**
     * 获取当前主播
     */
    @Override
    public SocialAnchorInfo getSeatAnchor() {
        return liveApi.getHostInfo();
    }

    @Override
    public List<SocialAnchorInfo> getSeatAnchors() {
        return liveApi.getAnchors();
    }

    @Override
    public void showSeatUser(final String mid, int position) {
        // Every request here is bound to the view's ON_DESTROY, so callbacks stop once the view is
        // destroyed. On success a toast is shown; an error toast is suppressed when
        // isPosChangedError has already shown its own message.
        LiveRoomApi2.getInstance().applySeat(mid, roomId, position)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 result) {
                        AndroidUtils.showToastRes(R.string.appling);
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException exception) {
                        return !isPosChangedError(exception, mid);
                    }
                });
    }

    /**
     * Returns true only for code 50015 when the local anchor for mid exists and has isChangedPos
     * set; in that case it shows the position-changed toast itself. For code 50015 with no such
     * anchor, or for any other code, it returns false and the generic error is shown.
     */
    private boolean isPosChangedError(ApiException exception, String mid) {
        if (exception.getCode() == 50015) {
            SocialAnchorInfo anchor = LiveAnchorManager.getInstance().getAnchor(mid);

            if (anchor != null && anchor.isChangedPos) {
                AndroidUtils.showToastRes(R.string.anchor_pos_changed);
            } else {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public void updateSeatUser(final String mid, int position, boolean isControlled) {
        // The API takes a list, so the single position is wrapped; the last argument is the
        // inverse of isControlled.
        List<Integer> pos = new ArrayList<>();

        pos.add(position);
        LiveRoomApi2.getInstance().updateSeats(roomId, pos, false, !isControlled)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver<BaseResponse2>(){

                    @Override
                    protected boolean shouldShowApiError(ApiException exception) {
                        return !isPosChangedError(exception, mid);
                    }
                });
    }

    @Override
    public boolean isSeatOccupied(String mid, int position) {
        return liveApi.isAnchorAt(position, mid);
    }

    @Override
    public void clearSeats() {
        // Follows the current host by the mid from getSeatAnchor. On success it makes the seats
        // visible and sends a FOLLOW event over the websocket.
        UserApiService.getInstance().followUser(getSeatAnchor().mid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 result) {
                        SocialLiveCameraInfoPresenter.this.view.setSeatsVisible(true);
                        LiveWebSocketManager.getInstance().sendEvent(SocketEventType.FOLLOW);
                    }
                });
    }

    /**
     * 连线成功
     */
    private void onAnchorConnected(SocialAnchorInfo anchor) {
        // Stores the anchor first so the view reloads from updated data.
        FloatWindowManager.getInstance().setConnected(true);

        liveApi.updateAnchor(anchor);

        // Position 0 is the host seat: it clears closed and sets playing, which unlocks seats,
        // then refreshes the host view. Other positions reload the linked-seat list.
        if (anchor.position == 0) {
            closed = false;
            playing = true;

            view.refreshSeats();
        } else {
            view.loadSeats();
        }

        // A viewer instance (not isAnchor) whose own id is the connected mid, and who is not the
        // host, gets onSeatsClosed.
        final boolean isMe = UserInfoConfig.getInstance().id.equals(anchor.mid);

        final boolean isMeAnchor = anchor.mid.equals(liveApi.getHostInfo().mid);

        if (!isAnchor && isMe && !isMeAnchor) {// 连线成功
            view.onSeatsClosed();
        }

        // The chat notice is skipped for the host so only linked anchors announce a connection.
        if (!anchor.mid.equals(liveApi.getHostInfo().mid)) {   // 连接成功提示
            EventBus.getDefault().post(new SysMessageToChatEvent(AndroidUtils.getFormattedString(R.string.live_conn_success, anchor.nickname)));
        }

        // Listeners get isMeAnchor, then a list-changed event after the seat state is final.
        EventBus.getDefault().post(new SocialLiveCameraInfoChangeEvent(isMeAnchor));
        EventBus.getDefault().post(new AfterAnchorListChangeEvent());
    }

    /**
     * 断开连线
     */
    private void onAnchorDisconnected(SocialAnchorInfo anchor) {
        // 更新列表
        anchor.isPlaying = false;

        // isPlaying is cleared before storing so the stored entry shows the anchor as stopped.
        liveApi.updateAnchor(anchor);

        if (anchor.position == 0) {// 更新当前主播
            view.refreshSeats();
        } else {// 更新连线列表
            final List<SocialAnchorInfo> anchors = liveApi.getAnchors();
            // Linked seats are 1-based and map to anchors index position-1. The view only reloads
            // if that slot still holds this mid. A position beyond the list size is skipped.
            if (anchor.position - 1 < anchors.size() && anchors.get(anchor.position - 1).mid.equals(anchor.mid)) {
                view.loadSeats();

                // Posted only when the slot matched; otherwise only the two events below go out.
                EventBus.getDefault().post(new SocialLiveCameraInfoChangeEvent());
            }
        }

        EventBus.getDefault().post(new AfterAnchorListChangeEvent());
        // Always posted, even when the slot check skipped the reload, so the face animation at
        // that position stops.
        EventBus.getDefault().post(new StopFaceAnimEvent(anchor.position));
    }

    /**
     * 主动发起
     */
    @Override
    public void onSeatInvite(String mid) {
        LiveWebSocketManager.getInstance().sendSeatInvite(mid);
    }

    /**
     * 创建被动邀请
     */
    @Override
    public void onSeatAccepted(String inviteId) {
        LiveWebSocketManager.getInstance().acceptSeatInvite(inviteId);
    }

    @Override
    public void removeSeatUser(String reqId) {
        LiveWebSocketManager.getInstance().removeSeatUser(reqId);
    }

    @Override
    public void onMessage(MessageEvent te) {
        // Messages with no payload are dropped before any cast.
        if (te == null || te.data == null) {
            return;
        }

        if ("onSRMixSuccess".equals(te.type)) {// 麦位连线
            // eType 1 connects; 2 through 5 disconnect; any other value is ignored.
            SocialAnchorInfo info = ((ResultBean<SocialAnchorInfo>) te.data).data;

            switch (info.eType) {
                case 1:// 连麦成功
                    onAnchorConnected(info);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:// 断开成功
                    onAnchorDisconnected(info);
                    break;
            }
        } else if ("onSRMixFail".equals(te.type)) {// 麦位失败
            OnSocialRoomMixFail fail = ((ResultBean<OnSocialRoomMixFail>) te.data).data;

            // Builds an anchor holding only mid and position, so the disconnect path stores an
            // entry with just those fields plus isPlaying false.
            SocialAnchorInfo info = new SocialAnchorInfo();

            info.mid = fail.mid;
            info.position = fail.pos;

            onAnchorDisconnected(info);
        } else if ("onSRCloVoice".equals(te.type)) { // 关闭语音
            // The list is cast from a raw ResultListBean, so element types are not checked here.
            List<OnSocialRoomVoice> close = ((ResultListBean) te.data).data;

            closeVoice(close);
        } else if ("onSROpenVoice".equals(te.type)) { // 开启语音
            List<OnSocialRoomVoice> open = ((ResultListBean) te.data).data;

            openVoice(open);
        } else if ("onSendGift".equals(te.type) && te.data instanceof ResultBean) {// 赠送礼物 (a refused gift is a bare Result)
            OnSendSocialGiftBean gift = ((ResultBean<OnSendSocialGiftBean>) te.data).data;
            // The rank is updated before loadSeats so the reload shows the new values.
            updateGiftRank(gift);
            view.loadSeats();
        } else if ("onSocialResult".equals(te.type)) {// 连线结束显示结果
            OnSocialResult result = ((ResultBean<OnSocialResult>) te.data).data;
            // A null result is skipped, so no result panel or timer starts.
            if (result != null)
                showSocialResult(result);
        }
    }

    /**
     * 开启语音或视频
     */
    protected void openVoice(List<OnSocialRoomVoice> opens) {
        // liveApi applies the list first; the seats are then reloaded from that state.
        liveApi.openVoice(opens);

        view.loadSeats();
    }

    /**
     * 关闭语音或视频
     */
    protected void closeVoice(List<OnSocialRoomVoice> closes) {
        liveApi.closeVoice(closes);

        view.loadSeats();
    }

    /**
     * 更新直播信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialRoomInfoEvent event) {
        // Handles only events whose isUser flag equals isAnchor; all others return here.
        if (event.isUser() != isAnchor)
            return;

        // 更新房间
        SocialLiveRoomInfoBean room = event.getInfo();

        // The host info object is changed in place with the moderator's nickname and id before the
        // refresh reads it.
        SocialAnchorInfo anchor = liveApi.getHostInfo();
        anchor.nickname = room.moderatorHost.nickName;
        anchor.mid = room.moderatorHost.id;

        view.refreshSeats();

        // Seat visibility follows whether the user already follows the host.
        view.setSeatsVisible(room.isAttention);

        // 更新直播状态
        playing = event.getInfo().isPlaying;
    }

    /**
     * 更新连线状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectAnchorEvent(SocialConnectAnchorsEvent event) {
        // Same filter as the room-info handler: only events whose isUser equals isAnchor go
        // through.
        if (event.isUser() != isAnchor)
            return;

        List<SocialAnchorInfo> anchors = event.getData();

        // When isUser is true, the current user's entry is removed from the event's list and the
        // server is told, before the list is stored.
        if (event.isUser()) {// 自己移除自己的信息
            removeMyAnchor(anchors);
        }

        // A new ArrayList is stored, so liveApi does not share the event's list object.
        liveApi.setAnchors(new ArrayList<>(anchors));

        view.refreshSeats();
        view.loadSeats();

        EventBus.getDefault().post(new SocialLiveCameraInfoChangeEvent());
    }

    /**
     * 关播或连线结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialLiveRoomCloseEvent event) {
        // 调整状态
        closed = true;
        // With playing false and closed true, isSeatLocked returns true until a host connect or
        // room info changes the flags.
        playing = false;

        resetAnchors();
    }

    /**
     * 重置连线状态
     */
    protected void resetAnchors() {
        // 清空连线列表
        liveApi.clearAnchors();

        // 刷新界面
        view.loadSeats();
        // After clearing, both the linked seats and the host seat are redrawn, then listeners are
        // told the camera info changed.
        view.refreshSeats();

        EventBus.getDefault().post(new SocialLiveCameraInfoChangeEvent());
    }

    /**
     * 设置是否关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialFollowHostEvent event) {
        // 设置是否关注
        view.setSeatsVisible(event.isFollow());
    }

    /**
     * 管理员管理主播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowSocialManageAnchorEvent event) {
        // A negative position means a state change, not a selection. isMeControl picks mute versus
        // state change. A position of zero or more selects that seat.
        if (event.getPosition() < 0) {
            if (event.isMeControl()) {
                view.onSeatMuteChanged(event.getMid(), event.isBan());
            } else {
                view.onSeatStateChanged(event.getMid(), event.isBan());
            }
        } else {
            view.onSeatSelected(event.getMid(), event.getPosition());
        }
    }

    /**
     * 更新礼物排行榜
     */
    private void updateGiftRank(OnSendSocialGiftBean gift) {
        // Nothing happens without a rank payload.
        if (gift == null || gift.modRank == null)
            return;

        try {
            // Gift positions are 1-based, so pos 3 updates anchors index 2; pos null or 0 changes
            // nothing. An out-of-range index, a non-numeric sCost or a null costUser throws and is
            // swallowed. Because earnCoin is set before parseInt, a bad sCost can leave earnCoin
            // updated while totalScore is not.
            if (gift.pos != null && gift.pos > 0) {
                liveApi.getAnchors().get(gift.pos - 1).earnCoin = gift.modRank.sCost;
                liveApi.getAnchors().get(gift.pos - 1).totalScore = Integer.parseInt(gift.modRank.sCost);
                liveApi.getAnchors().get(gift.pos - 1).headPic = gift.costUser.headPic;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 自己移除自己
     */
    private void removeMyAnchor(List<SocialAnchorInfo> anchors) {
        // Only the first entry with this user's id is removed. The loop breaks right after the
        // removal because continuing to iterate over the changed list would throw
        // ConcurrentModificationException.
        final String mid = UserInfoConfig.getInstance().id;

        for (SocialAnchorInfo anchor : anchors) {
            if (mid.equals(anchor.mid)) {
                removeAnchor(anchors, anchor);

                break;
            }
        }
    }

    protected void removeAnchor(List<SocialAnchorInfo> anchors, SocialAnchorInfo anchor) {
        // Removes the entry locally, then tells the server the user left the seat; errors go to
        // ApiErrorObserver.
        anchors.remove(anchor);

        // 通知后台
        LiveRoomApi2.getInstance().notifyLeaveSeat(roomId).subscribe(new ApiErrorObserver());
    }

    /**
     * 显示连线结果
     */
    private void showSocialResult(OnSocialResult result) {
        // Every anchor is first reset to the result state: earnCoin "0", headPic empty, isOver
        // true, and no winner or loser flag.
        for (SocialAnchorInfo info : liveApi.getAnchors()) {
            info.earnCoin = "0";
            info.headPic = "";
            info.isOver = true;
            info.isLast = false;
            info.isFirst = false;
        }

        // Winners and losers are matched by mid; a listed mid with no matching anchor is ignored.
        if (result.winner != null) {
            for (OnSocialResult.User win : result.winner) {
                String playerId = win.mid;

                for (SocialAnchorInfo anchor : liveApi.getAnchors()) {
                    if (anchor.mid.equals(playerId)) {
                        anchor.isFirst = true;
                        break;
                    }
                }
            }
        }

        if (result.loser != null) {
            // 负者面板
            for (OnSocialResult.User lose : result.loser) {
                final String playerId = lose.mid;

                for (SocialAnchorInfo anchor : liveApi.getAnchors()) {
                    if (anchor.mid.equals(playerId)) {
                        anchor.isLast = true;
                        break;
                    }
                }
            }
        }

        // After 3 seconds only isOver is cleared and the seats reloaded; earnCoin and headPic keep
        // their reset values. The timer is disposed on the view's ON_DESTROY.
        view.loadSeats();

        // 3秒后恢复显示
        Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Long>() {
                    @Override
                    public void onSuccess(Long e) {
                        for (SocialAnchorInfo anchor : liveApi.getAnchors()) {
                            anchor.isOver = false;
                        }

                        view.loadSeats();
                    }
                });
    }

    @Override
    public boolean isSeatLocked() {
        // Locked when not playing or closed. After a room close (playing false, closed true) it is
        // locked; after a host connect (playing true, closed false) it is unlocked.
        return !playing || closed;
    }

    @Override
    public void start() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleControlEvent(SocialHandleControlSuccessEvent event) {
        // The loading state follows the event's isControl value.
        view.setSeatsLoading(event.isControl());
    }
}
