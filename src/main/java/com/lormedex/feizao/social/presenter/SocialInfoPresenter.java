/*
 * Loads the current user's info config and, when the theme type is 5, the user's albums, showing a
 * loading state while they run. The constructor registers with the view and subscribes to the
 * app-wide RxPay stream, so qualifying payment results reload the same data without any call from
 * the view. Every subscription is disposed at ON_DESTROY of the view's lifecycle owner. That owner
 * must already be available from the view when the presenter is constructed, because the payment
 * subscription is made then.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.app.theme.config.ThemeConfig;
import com.lormedex.feizao.common.pay.PayResult;
import com.lormedex.feizao.common.pay.RxPay;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.social.contract.AlbumSelectContract;
import com.lormedex.feizao.user.api.UserApiService;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class SocialInfoPresenter implements AlbumSelectContract.AlbumSelectView {

    private AlbumSelectContract.AlbumSelectPresenterContract socialInfoView;
    private UserApiService userManager;

    public SocialInfoPresenter(AlbumSelectContract.AlbumSelectPresenterContract socialInfoView) {
        this.socialInfoView = socialInfoView;
        this.socialInfoView.setPresenter(this);
        userManager = UserApiService.getInstance();

        // Payment results are observed from construction until ON_DESTROY, not only while data is
        // loading.
        subscribePayResult();
    }

    /**
     * 订阅购买成功的广播
     */
    private void subscribePayResult() {

        // Only successful payments of pay type 7 (VIP) or 8 (recharge) pass the filter; each one triggers a
        // full reload of user info and, for theme 5, albums.
        RxPay.INSTANCE.payResultObservable()
                .filter(payResult -> isPayResultValid(payResult))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(socialInfoView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<PayResult>() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        // onSuccess here means a payment result that passed the filter, not a
                        // response from the server.
                        loadUserInfo();
                    }
                });
    }

    /**
     * 过滤支付结果
     */
    private static boolean isPayResultValid(PayResult payResult) throws Exception {
        // Every result is logged, including the ones the filter then rejects.
        com.orhanobut.logger.Logger.i("过滤支付结果:" + payResult, new Object[0]);
        return payResult.isSuccess() && (payResult.getPayType() == 7
                || payResult.getPayType() == 8);
    }

    @Override
    public void refreshUserInfo() {
        // A refresh has no separate path; it reloads through loadUserInfo.
        loadUserInfo();
    }

    @Override
    public void loadUserInfo() {
        // doOnSubscribe calls onLoadStart as soon as the request is subscribed, so the loading
        // state shows before any network reply.
        userManager.fetchUserInfoConfig()
                .doOnSubscribe(this::onLoadStart)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(socialInfoView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
            @Override
            public void onSuccess(UserInfoConfig userInfoConfig) {
                // The returned config is not passed on; showUserInfo takes no argument.
                socialInfoView.showUserInfo();
                socialInfoView.hideLoading();
            }

            @Override
            public void onError(Throwable error) {
                // super.onError keeps the ApiObserver's default error handling, and the loading
                // state is then cleared as well.
                super.onError(error);
                socialInfoView.hideLoading();
            }
        });


        // The album request starts right away, alongside the info request, not after it. Each
        // request calls hideLoading when it ends, so hideLoading runs once per request that
        // finishes.
        if (ThemeConfig.getInstance().themeType == 5) {
            // The id is read from UserInfoConfig at call time.
            userManager.getAlbums(UserInfoConfig.getInstance().id)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(socialInfoView.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<List<AlbumBean>>() {
                @Override
                public void onSuccess(List<AlbumBean> albumBeans) {
                    socialInfoView.showAlbums(albumBeans);
                    socialInfoView.hideLoading();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    socialInfoView.hideLoading();
                }
            });
        }
    }

    /**
     * Its parameter list fits Consumer of Disposable, so it can serve as the doOnSubscribe hook;
     * the disposable itself is unused.
     */
    private void onLoadStart(Disposable disposable) throws Exception {
        socialInfoView.showLoading();
    }
}
