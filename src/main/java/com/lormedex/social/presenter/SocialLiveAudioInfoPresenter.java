/*
 * Adds audio-room seat behaviour on top of SocialLiveCameraInfoPresenter: IM messages are first
 * handled by the parent, then handled here for the audio-only types. EventBus events from the UI
 * (sound levels, seat taps, locks, invites, room info) are mapped to view callbacks or server
 * calls. Seat data lives in the parent's liveApi and in the LiveAnchorManager singleton, and both
 * are changed in place before the view is told to redraw. Lock and unlock requests update local
 * state only after the server succeeds, and the same lockSeat and unlockSeat helpers also apply
 * pushes from other clients. inviterUid links an incoming invite to the later accept or refuse
 * call.
 */
package com.lormedex.social.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.InviteResponseBean;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveState;
import com.lormedex.feizao.live.model.OnAudioPosChange;
import com.lormedex.feizao.live.model.OnAudioTagUpdate;
import com.lormedex.feizao.live.model.OnSRInvAgreeFailBean;
import com.lormedex.feizao.live.model.OnSRInvAgreeSuccessBean;
import com.lormedex.feizao.live.model.OnSRInvBean;
import com.lormedex.feizao.live.model.OnSRInvRefuseBean;
import com.lormedex.feizao.live.model.OnSRLockPosBean;
import com.lormedex.feizao.live.model.OnSRUnLockPosBean;
import com.lormedex.feizao.live.model.OnSocialBossPosUpdate;
import com.lormedex.feizao.live.model.OnSocialRoomVoice;
import com.lormedex.feizao.live.model.OnTiBean;
import com.lormedex.feizao.live.model.SetCtrlAdminBean;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.UnSetCtrlAdminBean;
import com.lormedex.feizao.live.model.event.AfterAnchorListChangeEvent;
import com.lormedex.feizao.live.model.event.LockEvent;
import com.lormedex.feizao.live.model.event.ShowHostAvatarEvent;
import com.lormedex.feizao.live.model.event.SocialAudioSoundEvent;
import com.lormedex.feizao.live.model.event.SocialInviteEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraIWantLinkEvent;
import com.lormedex.feizao.live.model.event.SocialMeMicStateChangedEvent;
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent;
import com.lormedex.feizao.live.model.event.SocialRoomPlayingEvent;
import com.lormedex.feizao.live.model.event.StopFaceAnimEvent;
import com.lormedex.feizao.live.model.http.CrownConfig;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.social.R;
import com.lormedex.social.contract.CrownContract;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiUrls;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * 社交房音频模式
 */

public class SocialLiveAudioInfoPresenter extends SocialLiveCameraInfoPresenter implements CrownContract.CrownView {

    /**
     * The same object given to super, kept here with the type CrownContract.CrownPresenter for the
     * callbacks used below.
     */
    private CrownContract.CrownPresenter view;
    private boolean isGuestMode;
    /**
     * Set from an onSRInv message only when isCrownAvailable is false; both answerInvite calls
     * send it, and it stays null if no invite has arrived.
     */
    private String inviterUid;

    /**
     * isAnchor goes to the parent and is read back as its field in the seat-tap handler.
     */
    public SocialLiveAudioInfoPresenter(CrownContract.CrownPresenter view, String roomId, boolean isAnchor, boolean isGuest) {
        super(view, roomId, isAnchor);
        this.isGuestMode = isGuest;
        this.view = view;
    }

    @Override
    public void onMessage(MessageEvent event) {
        // super runs first, so parent handling of shared types happens before this class's own
        // branches.
        super.onMessage(event);
        if (event == null || event.data == null) {
            return;
        }

        if ("onBossPosUpdate".equals(event.type)) {
            ResultBean<OnSocialBossPosUpdate> message = (ResultBean<OnSocialBossPosUpdate>) event.data;
            OnSocialBossPosUpdate data = message.data;

            // Stores the boss-seat flag in the shared singleton; handleAudioPosChange reads it
            // back to decide isBoss.
            LiveCommonInfoBean.getLiveCommonInfoBean().setBossPos(data.pos);
            view.refreshSeats();

        } else if ("onConnectStatus".equals(event.type)) {

            view.onCrownStart();

        } else if ("onTi".equals(event.type)) {
            ResultBean<OnTiBean> message = (ResultBean<OnTiBean>) event.data;
            OnTiBean data = message.data;
            // Only a kick aimed at the current user reaches the view.
            if (data.tiUid.equals(UserInfoConfig.getInstance().id)) {
                view.onCrownStart();
            }
        } else if ("onSRLockPos".equals(event.type)) {

            ResultBean<OnSRLockPosBean> message = (ResultBean<OnSRLockPosBean>) event.data;
            OnSRLockPosBean data = message.data;
            lockSeat(data.pos);

        } else if ("onSRUnlockPos".equals(event.type)) {
            ResultBean<OnSRUnLockPosBean> message = (ResultBean<OnSRUnLockPosBean>) event.data;
            OnSRUnLockPosBean data = message.data;
            unlockSeat(data.pos);
        } else if ("onSRInv".equals(event.type)) {

            ResultBean<OnSRInvBean> message = (ResultBean<OnSRInvBean>) event.data;
            OnSRInvBean data = message.data;
            // The inviter is recorded only when isCrownAvailable is false, but onCrownClosed is
            // called in every case.
            if (!view.isCrownAvailable()) {
                inviterUid = data.inviterUid;
            }
            view.onCrownClosed();
        } else if ("onSRInvRefuse".equals(event.type)) {
            ResultBean<OnSRInvRefuseBean> message = (ResultBean<OnSRInvRefuseBean>) event.data;
            OnSRInvRefuseBean data = message.data;
        } else if ("onSRInvAgreeFail".equals(event.type)) {
            ResultBean<OnSRInvAgreeFailBean> message = (ResultBean<OnSRInvAgreeFailBean>) event.data;
            OnSRInvAgreeFailBean data = message.data;
        } else if ("onSRInvAgreeSuss".equals(event.type)) {

            ResultBean<OnSRInvAgreeSuccessBean> message = (ResultBean<OnSRInvAgreeSuccessBean>) event.data;
            OnSRInvAgreeSuccessBean data = message.data;
            view.showCrownError(R.string.social_audio_invite_succee);

        } else if ("setCtrlAdmin".equals(event.type)) {

            ResultBean<SetCtrlAdminBean> message = (ResultBean<SetCtrlAdminBean>) event.data;
            //设置管理员
            SetCtrlAdminBean data = message.data;
            // Admin rights change only for the current user; messages about other users are
            // ignored.
            if (data.uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().updateIsControl(true);
            }
        } else if ("unsetCtrlAdmin".equals(event.type)) {
            ResultBean<UnSetCtrlAdminBean> message = (ResultBean<UnSetCtrlAdminBean>) event.data;
            UnSetCtrlAdminBean data = message.data;
            if (data.uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().updateIsControl(false);
            }
        } else if ("onUpdateAudioTag".equals(event.type)) {
            ResultBean<OnAudioTagUpdate> message = (ResultBean<OnAudioTagUpdate>) event.data;
            OnAudioTagUpdate data = message.data;
            view.onCrownPurchase(data.getTag());

        } else if ("onAudioPosChange".equals(event.type)) {

            handleAudioPosChange(((ResultBean<OnAudioPosChange>) event.data).data);
        }

    }

    /**
     * An anchor moves to a new seat. The anchor is found by mid, and a clone carries the new
     * position, voice state and boss flag into updateAnchor. The old seat's animation is stopped
     * and the seat reset, then the list-change event is posted and the seats redrawn.
     */
    private void handleAudioPosChange(OnAudioPosChange data) {
        int newPos = data.getPos();
        // A null mid or a negative position drops the message, and so does an anchor
        // LiveAnchorManager does not know.
        if (data.getMid() == null || newPos < 0) {
            return;
        }
        SocialAnchorInfo info = LiveAnchorManager.getInstance().getAnchor(data.getMid());
        if (info == null) {
            return;
        }
        int oldPos = info.position;

        SocialAnchorInfo clone = info.clone();
        clone.position = newPos;
        clone.isOpenVoice = data.isOpenVoice();

        Boolean bossPos = LiveCommonInfoBean.getLiveCommonInfoBean().getBossPos();
        // A null Boolean counts as false, so the unboxing cannot throw.
        boolean isBossPos = bossPos == null ? false : bossPos;
        // The boss seat is the index equal to the anchor count: with 8 anchors and the flag on,
        // newPos 8 marks the clone as boss, while newPos 7 does not.
        if (isBossPos && newPos == LiveAnchorManager.getInstance().getAnchors().size()) {
            clone.isBoss = true;
        } else {
            clone.isBoss = false;
        }
        clone.isChangedPos = true;
        LiveAnchorManager.getInstance().updateAnchor(clone);

        // 停止原位置动画
        EventBus.getDefault().post(new StopFaceAnimEvent(oldPos));
        clone.isFaceAnimRunning = false;

        LiveAnchorManager.getInstance().resetSeat(oldPos);
        EventBus.getDefault().post(new AfterAnchorListChangeEvent(info.position, true));
        view.refreshSeats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialAudioSoundEvent event) {
        // An empty or null stream ID cannot match any seat and is ignored.
        if (TextUtils.isEmpty(event.getStreamId())) {
            return;
        }
        SocialAnchorInfo info = getSeatAnchor();
        // The host seat is matched by stream ID; any other ID is searched for among the remaining
        // seats.
        if(event.getStreamId().equals(info.streamId)){
            // 主持麦位
            if (!info.isPlaying) {
                // A host seat that is not playing disables the control regardless of level.
                view.setCrownEnabled(false);
            } else {
                if (isGuestMode) {
                    // In guest mode the control reacts to level only while the local mic is on.
                    if (LiveAnchorManager.getInstance().isMicOn) {
                        view.setCrownEnabled(isSpeaking(event.getLevel()));
                    }else {
                            view.setCrownEnabled(false);

                    }
                } else {
                    view.setCrownEnabled(isSpeaking(event.getLevel()));
                }
            }
        }else {
            // 其他麦位
            List<SocialAnchorInfo> seatAnchors = getSeatAnchors();
            // A row is redrawn only when its talking state flips, so steady volume updates cause
            // no redraws.
            for(int i =0;i<seatAnchors.size();i++){
                SocialAnchorInfo anchorInfo = seatAnchors.get(i);
                if(event.getStreamId().equals(anchorInfo.streamId))
                    if(anchorInfo.isTalking != isSpeaking(event.getLevel())){
                        anchorInfo.isTalking = isSpeaking(event.getLevel());
                        view.onCrownRankChanged(i);
                    }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowHostAvatarEvent event) {
        view.setCrownVisible(event.isShow());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeMicStateChangedEvent(SocialMeMicStateChangedEvent event) {
        //主播
        if (event.isHost()) {
            // The host control follows the local mic switch.
            view.setCrownEnabled(LiveAnchorManager.getInstance().isMicOn);
        } else {
            //观众
            List<SocialAnchorInfo> socialAnchorInfos = liveApi.getAnchors();
            // Audience instances redraw every row, because any seat's mic state may have changed.
            for (int i = 0; i < socialAnchorInfos.size(); i++) {
                view.onCrownRankChanged(i);
            }
        }
    }

    /**
     * Does not call super; it only tells the view which row left, and only when the anchor is in
     * the list.
     */
    @Override
    protected void removeAnchor(List<SocialAnchorInfo> list, SocialAnchorInfo info) {
        int index = list.indexOf(info);
        if (index != -1) {
            view.onCrownLevelSelected(index);
        }
    }

    @Override
    protected void closeVoice(List<OnSocialRoomVoice> list) {
        // After the parent updates voice state, every row is redrawn.
        super.closeVoice(list);
        List<SocialAnchorInfo> socialAnchorInfos = liveApi.getAnchors();
        for (int i = 0; i < socialAnchorInfos.size(); i++) {
            view.onCrownRankChanged(i);
        }
    }

    @Override
    protected void openVoice(List<OnSocialRoomVoice> list) {
        super.openVoice(list);
        List<SocialAnchorInfo> socialAnchorInfos = liveApi.getAnchors();
        for (int i = 0; i < socialAnchorInfos.size(); i++) {
            view.onCrownRankChanged(i);
        }
    }

    @Override
    protected void resetAnchors() {
        // Besides the parent's reset, the host avatar is hidden and the float window is marked as
        // not showing.
        super.resetAnchors();
        view.setCrownVisible(false);
        FloatWindowManager.getInstance().setShowing(false);
    }

    /**
     * 主播操作；锁麦 */
    @Override
    public void setCrownLevel(int position) {
        // The seat is marked locked locally only after the server accepts the request.
        LiveRoomApi2.getInstance().lockSeat(roomId, position)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 response) {
                        lockSeat(position);
                    }
                });
    }

    /**
     * 主播操作；解锁 */
    @Override
    public void onCrownLevelChanged(int position) {
        // Unlocks on the server first, then updates the local seat on success.
        LiveRoomApi2.getInstance().unlockSeat(roomId, position)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {

                    @Override
                    public void onSuccess(BaseResponse2 response) {
                        unlockSeat(position);
                    }
                });
    }

    private void lockSeat(int position) {
            // Used both after this client's own request and for IM pushes. The view row is
            // position - 1, so seat 3 redraws row 2.
            SocialAnchorInfo socialAnchorInfo = liveApi.getAnchor(position);
            socialAnchorInfo.isLock = true;
            view.onCrownRankChanged(position - 1);
    }

    private void unlockSeat(int position) {
            SocialAnchorInfo socialAnchorInfo = liveApi.getAnchor(position);
            socialAnchorInfo.isLock = false;
            view.onCrownRankChanged(position - 1);
    }

    @Override
    public void showCrownName(String uid) {
        // Sends a seat invite to uid; errors go to ApiErrorObserver.
        LiveRoomApi2.getInstance().inviteUser(roomId, uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver());
    }

    /**
     * 音频房 同意上麦  */
    @Override
    public void showCrownLoading() {
        // Answer value 1 accepts the invite from inviterUid, and the refuse call uses -1.
        LiveRoomApi2.getInstance().answerInvite(roomId, 1, inviterUid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<InviteResponseBean>() {
                    @Override
                    public void onSuccess(InviteResponseBean response) {
                        view.refreshCrown();
                        view.showCrownError(R.string.live_conn_success_1);
                        handleLiveState(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure leaves the view as it is; other errors refresh it,
                        // then super reports the error.
                        if (!(e instanceof NetworkException)) {
                            view.refreshCrown();
                        }
                        super.onError(e);
                    }
                });
    }

    /**
     * 音频房拒绝上麦 */
    @Override
    public void hideCrownLoading() {
        LiveRoomApi2.getInstance().answerInvite(roomId, -1, inviterUid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<InviteResponseBean>() {
                    @Override
                    public void onSuccess(InviteResponseBean response) {
                        view.refreshCrown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!(e instanceof NetworkException)) {
                            view.refreshCrown();
                        }
                        super.onError(e);
                    }
                });
    }

    /**
     * Takes the invite response as a LiveState and branches on canLive.
     */
    private void handleLiveState(LiveState result) {
        int result2 = result.canLive;
        switch (result2) {
            // canLive 5 opens the mobile URL built from result.url, and a null build result stops
            // there; 2 and 3 pass the reason to the view, and any other value does nothing.
            case 5:
            {
                String mobileUrl = ApiUrls.buildMobileUrl(result.url);
                if (mobileUrl == null) {
                    return;
                }
                view.onCrownMessage(mobileUrl);
                break;
            }
            case 2:
            case 3:
                view.onCrownNameInput(result.reason);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialRoomInfoEvent(SocialRoomInfoEvent event) {
        SocialLiveRoomInfoBean info = event.getInfo();
        // Every position in locPos is marked locked before a single seat redraw.
        for (Integer pos : info.locPos) {
            SocialAnchorInfo socialAnchorInfo = liveApi.getAnchor(pos);
            socialAnchorInfo.isLock = true;
        }
        view.refreshSeats();
        List<CrownConfig> crownUsering = info.crownConfig;
        // A null crown config list skips that update, but the tag is still applied.
        if (crownUsering != null) {
            removeMyAnchor(crownUsering);
        }
        view.onCrownPurchase(info.tag);
    }

    private void removeMyAnchor(List<CrownConfig> crownUsering) {
        view.onCrownConfigLoaded(crownUsering);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialRoomPlayingEvent event) {
        view.setCrownLoading(event.isPlaying());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialLiveCameraIWantLinkEvent event) {
        // 点击麦位
        if (isAnchor) {
            //主播自己在直播
            return;
        }

        SocialAnchorInfo socialAnchorInfo = liveApi.getAnchor(event.position);
        if (socialAnchorInfo.isPlaying) {
            return;
        }
        boolean isLock = socialAnchorInfo.isLock;
        // Guests get the lock or unlock choice; non-admins get a toast on a locked seat or apply
        // for a free one; admins get both options through setCrownLevelEnabled.
        if (isGuestMode) {
            setSeatLocked(event.position, isLock);
        } else {
            if (!UserInfoConfig.getInstance().isControl) {
                //不是管理员
                if (isLock) {
                    AndroidUtils.showToastRes(R.string.seat_been_locked);
                } else {
                    onCrownGiftChanged(event.position);
                }
            } else {
                view.setCrownLevelEnabled(isLock, event.position);
            }
        }
    }

    @Override
    public void onCrownGiftChanged(int position) {
        // Asks the server for the tapped seat; errors go to ApiErrorObserver.
        LiveRoomApi2.getInstance().applySeat(roomId, position)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiErrorObserver());
    }

    /**
     * A locked seat goes to onCrownCountChanged and an unlocked one to onCrownLevelUp.
     */
    private void setSeatLocked(int result, boolean isLock) {
        if (isLock) {
            view.onCrownCountChanged(result);
        } else {
            view.onCrownLevelUp(result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LockEvent event) {
        // Uses the same mapping as the guest seat tap.
        setSeatLocked(event.getPosition(), event.isLock());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteEvent(SocialInviteEvent event) {
        // Forwards the invite target's uid to inviteUser through showCrownName.
        showCrownName(event.getToUid());
    }

    /**
     * Shared by the host-seat and other-seat branches: a level of 1.9 counts as silent and 2.0 as
     * speaking.
     */
    private boolean isSpeaking(float level) {
        // 音量不低于 2.0 视为在说话
        return level >= 2.0F;
    }

}
