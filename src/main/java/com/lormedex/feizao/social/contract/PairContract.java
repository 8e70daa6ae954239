package com.lormedex.feizao.social.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import androidx.lifecycle.LifecycleOwner;

/**
 * Contract for completing sex and birthday: PairView is implemented by SexPresenterImpl, and
 * PairPresenterContract by the guide screen.
 */
public interface PairContract {
    interface PairView extends BasePresenter {
        /**
         * sex may be null when it is not editable.
         */
        void updateSex(String birthday, String sex);
    }

    interface PairPresenterContract extends BaseView<PairView> {
        boolean isActive();

        void finishWithResult();

        void showError(String msg);

        LifecycleOwner getLifecycleOwner();
    }
}
