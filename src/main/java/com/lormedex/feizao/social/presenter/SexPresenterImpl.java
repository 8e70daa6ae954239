/*
 * Saves the user's sex and birthday through RecommendManager.updateUserInfo, with no avatar file,
 * and closes the screen with a result on success. The request is disposed at the screen's
 * ON_DESTROY, and network and API errors are shown on the screen itself.
 */
package com.lormedex.feizao.social.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.contract.PairContract;
import com.lormedex.feizao.social.repository.RecommendManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse2;

public class SexPresenterImpl implements PairContract.PairView {

    private RecommendManager repository;

    private PairContract.PairPresenterContract view;

    public SexPresenterImpl(PairContract.PairPresenterContract view) {
        this.view = view;
        this.view.setPresenter(this);
        
        this.repository = RecommendManager.getInstance();
    }

    @Override
    public void start() {

    }

    @Override
    public void updateSex(final String birthday, final String sex) {

        // Sex goes first and birthday second, the reverse of updateSex's parameter order.
        repository.updateUserInfo(sex, birthday, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse2>() {

                    @Override
                    public void onSuccess(BaseResponse2 response) {
                        // The locally cached sex changes only after the server accepts it; when
                        // non-empty, sex must be a decimal integer string such as "1", or
                        // Integer.parseInt throws NumberFormatException.
                        if (!TextUtils.isEmpty(sex)) {
                            UserInfoConfig.getInstance().sex = Integer.parseInt(sex);
                        }
                        // finishWithResult runs after the cache update, so UserInfoConfig already
                        // holds the new sex when the screen closes.
                        view.finishWithResult();
                    }

                    @Override
                    protected boolean shouldShowNetworkError(NetworkException e) {
                        // No progress or button state is set by this presenter, so there is
                        // nothing to reset on error.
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
