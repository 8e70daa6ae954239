package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import androidx.lifecycle.LifecycleOwner;

/**
 * A minimal contract: one text submission. SimpleView is implemented by SignaturePresenterImpl,
 * and SimplePresenterContract by the bio guide screen.
 */
public interface SimpleContract {
    interface SimpleView extends BasePresenter {
        void submitSignature(String introduction);
    }

    interface SimplePresenterContract extends BaseView<SimpleView> {
        void navigateToChooseTags();

        boolean isActive();

        void showError(String msg);

        LifecycleOwner getLifecycleOwner();
    }
}
