/*
 * Passes animated-face messages to its view field, which holds a SocialAnchorPresenter, and
 * answers that object's anchor queries from LiveAnchorManager. The constructor links the two
 * through setPresenter and adds itself as a lifecycle observer. ON_CREATE registers with
 * MessageCenter and EventBus, and ON_DESTROY removes the observer and undoes both registrations.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.orhanobut.logger.Logger;
import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.lormedex.feizao.live.model.OnSendAnimFace;
import com.lormedex.feizao.live.model.SocialAnchorInfo;
import com.lormedex.feizao.live.model.event.StopFaceAnimEvent;
import com.lormedex.social.contract.SocialAnchorContract;
import com.gj.basemodule.model.ResultBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;

public class LiveFacesPresenter implements LifecycleObserver, SocialAnchorContract.SocialAnchorView, MessageListener {

    private SocialAnchorContract.SocialAnchorPresenter view;
    protected final LiveAnchorManager liveApi;

    public LiveFacesPresenter(SocialAnchorContract.SocialAnchorPresenter view, boolean isAnchor) {
        this.view = view;
        this.view.setPresenter(this);
        // The isAnchor flag selects which LiveAnchorManager instance answers getAnchorInfo and
        // getAnchorList.
        liveApi = LiveAnchorManager.getInstance(isAnchor);
        // The observer is added here, so start() has nothing to do. If the owner is already past
        // CREATED, the lifecycle replays ON_CREATE when the observer is added, and registration
        // still happens.
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }

    @Override
    public void start() {
    }

    /**
     * onMessage acts only on onSendAnimFace; messages under the other registered name pass through
     * without effect.
     */
    private static final String[] eventNames = new String[]{
            "onSendAnimFace", "onLogout"
    };

    @Override
    public void onMessage(MessageEvent obj) {
        if ("onSendAnimFace".equals(obj.type)) {
            ResultBean<OnSendAnimFace> resultBean = (ResultBean<OnSendAnimFace>) obj.data;
            // A message with no data is dropped instead of being passed to the view.
            if (resultBean.data != null) {
                view.showAnimFace(resultBean.data);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        MessageCenter.getInstance().register(eventNames, this);
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        MessageCenter.getInstance().unregister(eventNames, this);
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StopFaceAnimEvent stopFaceAnimEvent) {
        Logger.e("停止播放 , pos : " + stopFaceAnimEvent.getPosition());
        // The event's position tells the view which face animation to clear.
        view.clearAnimFace(stopFaceAnimEvent.getPosition());
    }

    /**
     * 自己的信息
     */
    @Override
    public SocialAnchorInfo getAnchorInfo() {
        // Reads straight from the LiveAnchorManager chosen in the constructor; nothing is cached
        // here.
        return liveApi.getMyAnchorInfo();
    }

    @Override
    public List<SocialAnchorInfo> getAnchorList() {
        return liveApi.getAnchors();
    }

}
