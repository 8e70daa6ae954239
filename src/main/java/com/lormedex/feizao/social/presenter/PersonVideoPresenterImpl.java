/*
 * Loads one page of a user's videos from UserApiService and passes it to the bound screen; the
 * request is disposed at the screen's ON_DESTROY. Plain RxJava consumers are used instead of
 * ApiObserver, so errors get no shared handling and the screen only hears onLoadComplete.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.social.contract.PersonVideoContract;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.user.api.UserApiService;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.functions.Consumer;

public class PersonVideoPresenterImpl implements PersonVideoContract.PersonVideoView {

    private UserApiService repository;

    private PersonVideoContract.PersonVideoPresenterContract view;

    public PersonVideoPresenterImpl(PersonVideoContract.PersonVideoPresenterContract view) {
        this.view = view;
        this.repository = UserApiService.getInstance();

        this.view.setPresenter(this);
    }

    @Override
    public void loadVideos(final int page, String targetUserId) {
        // The target user's id is requested, and the last argument is fixed at 1.
        repository.getVideoList(page, targetUserId, 1)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<List<PersonVideo>>() {
                    @Override
                    public void accept(List<PersonVideo> videos) throws Exception {
                        // onLoadComplete runs first and on both outcomes, so loading ends whether
                        // or not data arrived; the requested page number is passed back with the
                        // list.
                        view.onLoadComplete();
                        view.showVideos(page, videos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error is not shown or logged here.
                        view.onLoadComplete();
                    }
                });
    }

    @Override
    public void start() {

    }
}
