/*
 * Saves the user's self-introduction through RecommendManager.editSocialInfo and, once the server
 * accepts it, moves on to tag selection. Only the first of the four edit fields is sent; the
 * others are null. API and network errors are shown on the screen, and the request is disposed at
 * the screen's ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.contract.SimpleContract;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class SignaturePresenterImpl implements SimpleContract.SimpleView {

    private RecommendManager repository;

    private SimpleContract.SimplePresenterContract view;

    public SignaturePresenterImpl(SimpleContract.SimplePresenterContract view) {
        this.view = view;
        this.repository = RecommendManager.getInstance();

        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void submitSignature(String introduction) {

        // The introduction is sent as given; there is no trimming or empty check here.
        repository.editSocialInfo(introduction, null, null, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {

                    @Override
                    public void onSuccess(SocialEditResult result) {
                        // The edit result is not read; any success moves the flow on.
                        view.navigateToChooseTags();
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        // Both error hooks show the message on the screen and return false.
                        view.showError(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean shouldShowNetworkError(NetworkException e) {
                        view.showError(e.getMessage());
                        return false;
                    }
                });
    }
}
