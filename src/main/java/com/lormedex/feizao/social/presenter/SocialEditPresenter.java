/*
 * Serves the ideal-type edit screen, which creates it and receives it through setPresenter. Its
 * one request is disposed when the screen's lifecycle reaches ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.lormedex.feizao.social.contract.SocialEditContract;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Sends a new ideal type through editSocialInfo and reports the result to the screen.
 */
public class SocialEditPresenter implements SocialEditContract.SocialEditView {

    private SocialEditContract.SocialEditPresenterContract view;
    private RecommendManager api;

    public SocialEditPresenter(SocialEditContract.SocialEditPresenterContract view) {
        this.view = view;
        api = RecommendManager.getInstance();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void submitSignature(final String signature) {
        view.showLoading();
        // Only the fourth argument is filled; the other three are passed as null.
        api.editSocialInfo(null, null, null, signature)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                        view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onSuccess(SocialEditResult socialEditResult) {
                        view.hideLoading();
                        // The screen gets back the text it submitted, not a copy from the server,
                        // together with the response's full value.
                        view.onSubmitSuccess(signature, socialEditResult.full);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is hidden on both paths so a failed save does not leave the
                        // indicator up; the base onError then handles the error.
                        view.hideLoading();
                        super.onError(e);
                    }
                });
    }
}
