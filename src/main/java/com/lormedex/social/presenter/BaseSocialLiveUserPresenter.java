/*
 * Base for presenters that attach themselves to a view's lifecycle. The constructor stores the
 * room id and anchor flag, picks the LiveAnchorManager instance for that flag, and adds itself as
 * a lifecycle observer. ON_CREATE then registers it on the default EventBus, and ON_DESTROY
 * unregisters it and removes the observer. Subclasses supply start() and may override onCreate and
 * onDestroy, calling super to keep this registration.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.live.api.LiveAnchorManager;
import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseSocialLiveUserPresenter implements LifecycleObserver, BasePresenter {
    protected String roomId;
    private final BaseView view;
    protected final LiveAnchorManager liveApi;
    protected boolean isAnchor;
    public BaseSocialLiveUserPresenter(BaseView baseSocialView, String roomId,
                                       boolean isAnchor) {
        this.roomId = roomId;
        this.view = baseSocialView;
        this.isAnchor = isAnchor;
        view.getLifecycleOwner().getLifecycle().addObserver(this);
        liveApi = LiveAnchorManager.getInstance(isAnchor);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // The check stops a repeated ON_CREATE from registering twice. EventBus throws if an
        // object is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public abstract void start();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the observer after unregistering means the presenter gets no further lifecycle
        // callbacks from this view.
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(int isClose) {

    }
}
