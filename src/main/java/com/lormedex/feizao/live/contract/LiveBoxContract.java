/*
 * Declares the view and presenter pair for live-room boxes and activities. The presenter takes two
 * commands: open a box by its id, or close by a stream id. The view receives box lists, box
 * history, rewards, activity data and pairing info.
 */
package com.lormedex.feizao.live.contract;

import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import java.util.List;

import org.json.JSONObject;

public class LiveBoxContract {

    public interface LiveBoxView extends BaseView<LiveBoxPresenter> {

        void showBoxes(List<LiveBoxBean> list);

        void showBoxHistory(List<LiveBoxBean> list);

        void showActivities(LiveRoomActivities activities);

        void showBoxRewards(List<LiveBoxBean> list);

        void showActivityPair(OnActivityPairInfo activityPairInfo);

        /**
         * The result arrives as an unparsed JSONObject, so the view must read its fields itself.
         */
        void showBoxResult(JSONObject jsonObject);
    }

    public interface LiveBoxPresenter extends BasePresenter {

        void openBox(String boxId);

        void closeBox(String streamId);
    }
}
