/*
 * Declares the view and presenter pair for the fan medal screen, where the presenter also receives
 * index selections.
 */
package com.lormedex.feizao.fansmedal.contract;

import com.lormedex.feizao.fansmedal.model.FansMedalStyleBean;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.IndexSelectListener;

public interface FansMedalContract {

    interface FansMedalView extends BaseView<FansMedalPresenter> {
        void showMessage(String s);

        void showMedalStyle(FansMedalStyleBean style);
    }

    interface FansMedalPresenter extends BasePresenter<FansMedalView>, IndexSelectListener {

        String getSelectedMedal();

        /**
         * Takes user, anchor and rid strings, unlike the list presenter, which wears by medal id.
         */
        void wearMedal(String uid, String anchorId, String rid);

        void setSwitchChecked(boolean checked);

        void loadFansMedal();

        boolean isLoading();

        void refresh();
    }
}
