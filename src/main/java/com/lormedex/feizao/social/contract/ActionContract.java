package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for uploading the avatar: ActionView is implemented by AvatarPresenterImpl, and
 * ActionPresenterContract by the upload screen.
 */
public interface ActionContract {
    interface ActionView extends BasePresenter {
        void uploadAvatar(String filePath);
    }

    interface ActionPresenterContract extends BaseView<ActionView> {
        void showProgress();

        void hideProgress();

        boolean isActive();

        void setCommitEnabled(boolean enabled);

        void showError(String msg);

        void onUploadSuccess();

        LifecycleOwner getLifecycleOwner();
    }
}
