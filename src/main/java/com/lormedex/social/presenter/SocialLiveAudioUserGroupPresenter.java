/*
 * Handles seat requests in an audio room. A tapped seat is locked, removed from the waiting list,
 * or leads to a level choice, depending on the user's rights and the seat. The chosen level is
 * sent to the server as a link request, with success shown as a message. The requesting flag keeps
 * one request in flight at a time and is cleared on success or on error.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.event.LockEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraIWantLinkEvent;
import com.lormedex.social.R;
import com.lormedex.social.contract.LevelSelectContract;
import com.lormedex.social.contract.SocialLiveUserGroupContract;
import com.lormedex.social.fragment.SocialLiveAudioUserGroupFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.network.response.BaseResponse2;

public class SocialLiveAudioUserGroupPresenter extends SocialLiveUserGroupPresenter implements LevelSelectContract.LevelSelectView {

    /**
     * Same object as the parent's view, cast to the fragment type. Any other view type throws
     * ClassCastException at construction.
     */
    private LevelSelectContract.LevelSelectPresenter levelView;
    private volatile boolean requesting;

    public SocialLiveAudioUserGroupPresenter(SocialLiveUserGroupContract.SocialLiveUserGroupPresenter2 view, String roomId, boolean anchor) {
        super(view, roomId, anchor);
        this.levelView = (SocialLiveAudioUserGroupFragment) view;
    }

    @Override
    public void setSelectedLevel(int level) {
        // Calls made while a request is pending are dropped.
        if (requesting)
            return;
        requesting = true;
        LiveRoomApi2.getInstance().applyLink(roomId, level)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {
                    @Override
                    public void onNext(BaseResponse2 result) {
                        // Cleared before the message is shown, so the next selection is accepted.
                        requesting = false;
                        levelView.showLevelMessage(R.string.live_conn_success_1);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // The parent's error handling runs first, then the flag is cleared so the
                        // user can try again.
                        requesting = false;
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(SocialLiveCameraIWantLinkEvent event) {
        SocialAnchorInfo info = liveApi.getAnchor(event.position);
        boolean mod = UserInfoConfig.getInstance().isIdVerifiedModerator;
        // Acts only when isAnchor is set and the tapped seat is not playing. Every other tap does
        // nothing.
        if (isAnchor && !info.isPlaying) {
            // canApplyAt returns the seat's lock flag here, so granted means the seat is locked.
            boolean granted = canApplyAt(event.position);
            // A controlling user either posts a LockEvent for a locked seat or removes the waiting
            // entry for an unlocked one. Other users are asked for a level.
            if (UserInfoConfig.getInstance().isControl) {
                if (granted) {
                    EventBus.getDefault().post(new LockEvent(event.position, true));
                } else {
                    view.onWaitingRemoved(event.position);
                }
            } else {
                levelView.onLevelChanged(event.position);
            }
        }
    }

    /**
     * 返回该位置是否被锁定。
     */
    @Override
    protected boolean canApplyAt(int position) {
        // The seat info is looked up again by position, the same lookup onEventMainThread makes.
        return liveApi.getAnchor(position).isLock;
    }

    @Override
    protected boolean canRefreshList() {
        // Always false, overriding the parent's answer for this presenter.
        return false;
    }
}
