/*
 * Declares the view and presenter pair for the room info screen. The presenter fetches room
 * details and a paged list of online anchors by room id, and sets follow state for a target. The
 * view shows the results or an empty state, and takes refresh, dismiss and index-select callbacks.
 */
package com.lormedex.feizao.live.contract;

import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnlineAnchor;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.listener.DismissListener;
import com.gj.basemodule.listener.IndexSelectListener;
import com.gj.basemodule.listener.RefreshListener;

import java.util.List;

public interface RoomInfoContract {

    interface RoomInfoView extends BaseView<RoomInfoPresenter>, RefreshListener, DismissListener, IndexSelectListener {

        void showRoomInfo(LiveRoomInfoBean liveRoomInfoBean);

        void showOnlineAnchors(List<OnlineAnchor> onlineAnchors);

        void showNoAnchors();
    }

    interface RoomInfoPresenter extends BasePresenter {

        void requestRoomInfo(String roomId);

        void requestOnlineAnchors(String roomId, String index, int page, int pageLimit);

        void setFollowState(String targetId, boolean follow);
    }
}
