package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Contract for an action with a start and release lifecycle.
 */
public interface ActionContract {
    interface ActionView extends BasePresenter {
        void showTip(String errorMsg);
    }

    interface ActionPresenterContract extends BaseView<ActionView> {
        void onStart();

        /**
         * Frees whatever onStart acquired. It is paired with onStart.
         */
        void release();

        void refresh();

        void performAction(String source);

        void setActionEnabled(boolean enabled);

        boolean isRunning();
    }
}
