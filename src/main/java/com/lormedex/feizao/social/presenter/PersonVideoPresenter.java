/*
 * Drives a view that lists one person's videos. It registers itself with the view when
 * constructed, then loads pages of videos and deletes videos through UserApiService, passing the
 * results or failures back to the view. Each request is disposed when the view's lifecycle owner
 * reaches ON_DESTROY, so no callback reaches a destroyed view. release does nothing, so that
 * lifecycle binding is the only cleanup.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.social.contract.PersonVideoContract;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.user.api.UserApiService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import java.util.List;

import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.NetworkUtils;

public class PersonVideoPresenter implements PersonVideoContract.PersonVideoPresenterBase {
    private PersonVideoContract.PersonVideoListView personVideoView;
    private UserApiService userManager;

    public PersonVideoPresenter(PersonVideoContract.PersonVideoListView personVideoView) {
        this.personVideoView = personVideoView;
        this.userManager = UserApiService.getInstance();

        // Gives the view its presenter reference, so the view can call loadVideoPage and
        // deleteVideo on it.
        this.personVideoView.setPresenter(this);
    }


    @Override
    public void release() {

    }

    @Override
    public void loadVideoPage(final int page, String uid) {

        userManager.getVideoList(page, uid, 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.personVideoView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives Object; it is cast to List and treated as a
                        // list of PersonVideo without a check.
                        onVideoListLoaded((List) o);
                    }

                    public void onVideoListLoaded(List<PersonVideo> personVideoList) throws Exception {
                        personVideoView.showVideos(page, personVideoList);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onVideoListFailed((Throwable) o);
                    }

                    public void onVideoListFailed(Throwable throwable) throws Exception {
                        // No error detail is passed on, so the view can only show a general failed
                        // state.
                        personVideoView.showLoadFailed();
                    }
                });

    }

    @Override
    public void deleteVideo(final String videoId) {

        // When no network is available, a toast is shown and no delete request is sent.
        if (!NetworkUtils.isNetworkAvailable(AndroidUtils.getContext())) {
            AndroidUtils.showToastRes(R.string.video_play_net_inviable);
            return;
        }

        userManager.deleteVideo(videoId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.personVideoView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onDeleteSuccess((BaseResponse2) o);
                    }

                    public void onDeleteSuccess(BaseResponse2 baseModel) throws Exception {
                        // The response body is not inspected; the captured videoId tells the view
                        // which item to remove.
                        personVideoView.onVideoDeleted(videoId);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onDeleteFailed((Throwable) o);
                    }

                    public void onDeleteFailed(Throwable throwable) throws Exception {
                        // The error is logged and a fixed failure toast shown, and the view is not
                        // told.
                        throwable.printStackTrace();
                        AndroidUtils.showToastRes(R.string.video_play_delete_fail);
                    }
                });

    }

}
