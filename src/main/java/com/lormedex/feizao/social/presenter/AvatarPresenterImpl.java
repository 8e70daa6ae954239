/*
 * Uploads a new avatar image for the current user through RecommendManager and drives the bound
 * screen's progress, commit button and result. The constructor registers this presenter with the
 * screen through setPresenter. uploadAvatar sends only the file and leaves the other two update
 * fields null. The request is bound to the screen's lifecycle owner and disposed when it reaches
 * ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.contract.ActionContract;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.util.AndroidUtils;

public class AvatarPresenterImpl implements ActionContract.ActionView {

    private RecommendManager repository;

    private ActionContract.ActionPresenterContract view;

    public AvatarPresenterImpl(ActionContract.ActionPresenterContract view) {
        this.view = view;
        this.view.setPresenter(this);

        this.repository = RecommendManager.getInstance();
    }

    @Override
    public void start() {

    }

    @Override
    public void uploadAvatar(String filePath) {
        view.showProgress();
        // Commit is disabled while the request runs, so a second tap cannot start a parallel
        // upload; both onSuccess and onError turn it back on.
        view.setCommitEnabled(false);
        // new File(filePath) does not check that the path exists; the File goes to updateUserInfo
        // as given.
        repository.updateUserInfo(null, null, new File(filePath))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {

                    @Override
                    public void onSuccess(BaseResponse2 header) {
                        // The response's errorMessage field is shown as a toast even on success.
                        AndroidUtils.showToast(header.errorMessage);
                        view.hideProgress();
                        view.setCommitEnabled(true);
                        view.onUploadSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps ApiObserver's own error handling; progress and the
                        // commit button are then restored so the screen can retry.
                        super.onError(e);
                        view.hideProgress();
                        view.setCommitEnabled(true);
                    }

                    @Override
                    protected boolean shouldShowNetworkError(NetworkException e) {
                        // The error text goes to the screen's own error display, and the hook
                        // returns false, matching the API-error hook below.
                        view.showError(e.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean shouldShowApiError(ApiException e) {
                        view.showError(e.getMessage());
                        return false;
                    }
                });
    }
}
