package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * A minimal contract: one text submission, with errors reported as toasts.
 */
public interface SimpleContract {
    interface SimpleView extends BasePresenter {
        void showToast(String errorMsg);
    }

    interface SimplePresenterContract extends BaseView<SimpleView> {
        void refresh();

        void submit(String content);

        /**
         * Tells whether submitting is currently allowed.
         */
        boolean isEnabled();
    }
}
