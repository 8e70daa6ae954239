/*
 * Moves a viewer to an adjacent live room when they slide. It asks the server for the next room,
 * given the current room and a direction flag, then has the view switch to a social or a regular
 * room. The constructor binds this presenter to the view and to its lifecycle. ON_CREATE registers
 * with EventBus so keyboard events reach the view, and ON_DESTROY unregisters and detaches.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.WatchedRoomList;
import com.lormedex.feizao.live.model.event.OnKeyboardEvent;
import com.lormedex.feizao.live.model.event.UserSwitchRoomEvent;
import com.lormedex.feizao.live.model.http.SlideLiveRoom;
import com.lormedex.social.contract.SocialNoticeContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialLiveUserPresenter implements LifecycleObserver,
        SocialNoticeContract.SocialNoticeView {

    private SocialNoticeContract.SocialNoticePresenter view;

    private String roomId;

    private int currentPosition;

    public SocialLiveUserPresenter(SocialNoticeContract.SocialNoticePresenter view, String roomId) {
        this.roomId = roomId;

        this.view = view;
        // Registering as a lifecycle observer is what makes the annotated onCreate and onDestroy
        // run.
        this.view.setPresenter(this);
        this.view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnKeyboardEvent event) {
        view.onKeyboardChanged(event.isKeyboardUp());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }

    @Override
    public void showNoticeCount(final int count) {
        // The latest count is saved so a response can check whether a later call set it to 0.
        currentPosition = count;
        // count > 0 is the direction flag: 1 sends true, while -1 and 0 send false.
        LiveRoomApi.getInstance().slideLiveRoom(roomId, count > 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SlideLiveRoom>() {
                    @Override
                    public void onNext(final SlideLiveRoom room) {
                        // Reads the field when the reply arrives, so a call with 0 made after this
                        // request means no switch takes place.
                        if (currentPosition == 0) {
                            return;
                        }

                        // Only a count of exactly 1 records the new room's mid in WatchedRoomList.
                        if (count == 1) {
                            WatchedRoomList.INSTANCE.push(room.getMid());
                        }

                        final boolean isSocialLive = Utils.isSocialLive(room.getRid());

                        // Posted with the old roomId before switching, so
                        // SocialLiveUserGroupPresenter can send its queue leave event for that
                        // room.
                        EventBus.getDefault().post(new UserSwitchRoomEvent(roomId));

                        if (isSocialLive) {
                            view.switchToSocialRoom(room.getRid(), room.getVideoPlayUrl());
                        } else {
                            // A regular room needs the social room left first; a social target
                            // switches directly.
                            view.leaveSocialRoom();
                            view.switchToLiveRoom(room.getRid(), room.getVideoPlayUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Runs after the base observer's error handling so the view can recover
                        // from a failed slide.
                        view.onSwitchRoomFailed();
                    }
                });
    }

    @Override
    public void onPageReleased() {
    }

}
