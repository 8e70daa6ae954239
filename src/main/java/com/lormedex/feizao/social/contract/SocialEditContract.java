package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for editing one social text field (the ideal type). SocialEditView is implemented by
 * SocialEditPresenter, and SocialEditPresenterContract is implemented by the screen.
 */
public interface SocialEditContract {
    interface SocialEditView extends BasePresenter {
        void submitSignature(String signature);
    }

    interface SocialEditPresenterContract extends BaseView<SocialEditView> {
        /**
         * Receives the submitted signature and the full value returned by the server.
         */
        void onSubmitSuccess(String signature, String full);

        boolean isActive();

        void showLoading();

        void hideLoading();

        LifecycleOwner getLifecycleOwner();
    }
}
