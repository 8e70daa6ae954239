/*
 * Each method sends one request and subscribes with an ApiObserver whose success handler passes
 * the result to the view. AutoDispose ends each subscription when the view's lifecycle owner
 * reaches ON_DESTROY. A play request is sent again with confirmed true after the view receives
 * code 3000, which switches the play type from 1 to 2. Which follow request goes out depends on
 * the state passed in, and the view is told the new state only after the server accepts the
 * change.
 */
package com.lormedex.feizao.sound.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.sound.AudioPlazaApi;
import com.lormedex.feizao.sound.interfaces.SoundCardContract;
import com.lormedex.feizao.sound.model.RecordIdBean;
import com.lormedex.feizao.sound.model.SoundCardInfo;
import com.lormedex.feizao.sound.model.SoundUrlBean;
import com.lormedex.feizao.user.api.UserApiService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponse;

/**
 * Loads a voice card, asks whether a clip may be played, follows or unfollows its owner and finds
 * the audio room the owner is in. Registers itself on its view.
 */
public class SoundCardPresenter implements SoundCardContract.Presenter {

    /**
     * playAudio type of a first request, and of one the user confirmed after code 3000.
     */
    private static final int PLAY_TYPE_REQUEST = 1;
    private static final int PLAY_TYPE_CONFIRMED = 2;

    /**
     * Fixed at construction; every callback and every lifecycle scope uses it.
     */
    private final SoundCardContract.View view;

    public SoundCardPresenter(SoundCardContract.View view) {
        this.view = view;
        // Registers before any request can run, so the view can call into the presenter as soon as
        // both exist.
        view.setPresenter(this);
    }

    @Override
    public void getCardInfo(String userId) {
        AudioPlazaApi.getInstance().fetchUserInfo(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SoundCardInfo>() {
                    @Override
                    public void onSuccess(SoundCardInfo info) {
                        view.getCardInfoSuccess(info);
                    }
                });
    }

    @Override
    public void requestPlay(final int audioId, boolean confirmed) {
        // confirmed picks the type: requestPlay(7, false) sends type 1, and requestPlay(7, true)
        // sends type 2.
        AudioPlazaApi.getInstance().playAudio(audioId, confirmed ? PLAY_TYPE_CONFIRMED : PLAY_TYPE_REQUEST)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<DataResponse<SoundUrlBean>>() {
                    @Override
                    public void onSuccess(DataResponse<SoundUrlBean> response) {
                        SoundUrlBean data = response.data;
                        // A successful answer with no data still counts as a refusal. The view
                        // gets the response's own error code and message.
                        if (data == null) {
                            view.playFail(audioId, response.errorCode, response.errorMessage);
                            return;
                        }
                        // Nulls become empty strings, so the view never receives a null url or
                        // text.
                        view.playSuccess(audioId, data.haveGift, data.url == null ? "" : data.url,
                                data.msg == null ? "" : data.msg);
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException apiException) {
                        // Server-side refusals arrive here as well, so codes such as 5005 or 3000
                        // reach playFail by either path.
                        view.playFail(audioId, apiException.getCode(), apiException.getMessage());
                        return true;
                    }
                });
    }

    @Override
    public void changeFollowState(String userId, boolean isAttention) {
        // isAttention is the state before the change: true sends unfollow and false sends follow.
        if (isAttention) {
            UserApiService.getInstance().unfollowUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onSuccess(BaseResponse2 data) {
                            view.showUnFollowState();
                        }
                    });
        } else {
            UserApiService.getInstance().followUser(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<BaseResponse2>() {
                        @Override
                        public void onSuccess(BaseResponse2 data) {
                            view.showFollowState();
                        }
                    });
        }
    }

    @Override
    public void getUserRoom(String userId) {
        AudioPlazaApi.getInstance().checkPlaying(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<RecordIdBean>() {
                    @Override
                    public void onSuccess(RecordIdBean result) {
                        // Nothing happens when the owner is in no room, that is, when the answer
                        // or its recordId is null.
                        if (result != null && result.recordId != null) {
                            view.goToRoom(result.recordId);
                        }
                    }
                });
    }
}
