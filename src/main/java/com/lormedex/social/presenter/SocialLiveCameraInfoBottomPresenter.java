/*
 * Keeps an anchor-list view in step with the room through EventBus events. When a camera-info
 * change event arrives, it pushes liveApi's current anchor list to the view. When room info
 * arrives, it passes the room id to the view as its keyword. A refresh request is not sent to the
 * server; it posts a link event carrying -1.
 */
package com.lormedex.social.presenter;

import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean;
import com.lormedex.feizao.live.model.event.SocialLiveCameraIWantLinkEvent;
import com.lormedex.feizao.live.model.event.SocialLiveCameraInfoChangeEvent;
import com.lormedex.social.contract.SocialAnchorListContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialLiveCameraInfoBottomPresenter extends BaseSocialLiveUserPresenter implements SocialAnchorListContract.SocialAnchorListView {

    private SocialAnchorListContract.SocialAnchorListPresenter view;

    public SocialLiveCameraInfoBottomPresenter(SocialAnchorListContract.SocialAnchorListPresenter view, String roomId, boolean isAnchor) {
        super(view, roomId, isAnchor);
        this.view = view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnchorCameraInfoEvent(SocialLiveCameraInfoChangeEvent event) {// 用户刷新麦位
        // Runs on the main thread and reads liveApi at event time, so the view gets whatever
        // anchor list is stored at that moment.
        view.showAnchorList(liveApi.getAnchors());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomInfoEvent(SocialLiveRoomInfoBean info) {
        showAnchorId(info);
    }

    private void showAnchorId(SocialLiveRoomInfoBean info) {
        view.onAnchorKeywordChanged(info.id);
    }

    @Override
    public void refreshAnchorList() {
        // Only posts the event; whichever subscriber handles it does the actual refresh.
        EventBus.getDefault().post(new SocialLiveCameraIWantLinkEvent(-1));
    }

    @Override
    public void start() {

    }
}
