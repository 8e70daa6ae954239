/*
 * Declares the view and presenter pair for the fan medal list; the presenter also handles dismiss
 * and index selection callbacks and drives paging through loadFansMedalList, refresh and loadMore.
 */
package com.lormedex.feizao.fansmedal.contract;

import com.lormedex.feizao.fansmedal.adapter.FansMedalAdapter;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.DismissListener;
import com.gj.basemodule.listener.IndexSelectListener;

import java.util.List;

public interface FansMedalListContract {

    interface FansMedalListView extends BaseView<FansMedalListPresenter> {
        void setSwitchChecked(boolean checked);

        void setLoading(boolean isLoading);

        void showCount(int count);

        /**
         * Takes the same WearEvent type the list adapter posts after a successful wear request.
         */
        void showWearResult(FansMedalAdapter.WearEvent event);

        /**
         * Typed as List<Object> to match multitype binders, each of which handles one item class.
         */
        void showMedalList(List<Object> medalBeanList);

        void showError(String msg);
    }

    interface FansMedalListPresenter extends BasePresenter<FansMedalListView>, DismissListener, IndexSelectListener {

        void loadFansMedalList();

        void removeMedal(int position);

        void wearMedalById(String medalId);

        void selectMedal(int position);

        void refresh();

        void loadMore();
    }
}
