/*
 * Feeds box and activity data for a room to a LiveBoxView from two sources: on-demand requests to
 * LiveRoomApi2, and MessageCenter events pushed by name. start() registers with EventBus and
 * MessageCenter and observes the view's lifecycle, and the ON_DESTROY callback undoes all three.
 * Request results arrive on the main thread and are dropped once the view reaches ON_DESTROY. The
 * extra-info result is also re-posted on EventBus for other listeners.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.orhanobut.logger.Logger;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi2;
import com.lormedex.feizao.live.contract.LiveBoxContract;
import com.lormedex.feizao.live.model.LiveCommonInfoBean;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.OnNewPackageGift;
import com.lormedex.feizao.live.model.event.GiftPanelRefreshPackageEvent;
import com.lormedex.feizao.live.model.event.LiveRoomExtraInfoEvent;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.ResultListBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.JsonUtils;

/**
 * 直播间公共 宝箱 处理
 */
public class LiveActivePresenter implements LifecycleObserver, LiveBoxContract.LiveBoxPresenter, MessageListener {
    private LiveBoxContract.LiveBoxView view;

    public LiveActivePresenter(LiveBoxContract.LiveBoxView view) {
        this.view = view;
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
        // eventNames is an instance field declared further down, but it is filled at construction,
        // so it already holds its five names when start() runs.
        MessageCenter.getInstance().register(eventNames, this);
        // Without this observer, onDestroy would not run and both bus registrations would outlive
        // the view.
        view.getLifecycleOwner().getLifecycle().addObserver(this);
    }


    @Override
    public void openBox(String roomId) {
        // Fetches the room's extra info. The box list goes to the view, and the whole result is
        // posted as a LiveRoomExtraInfoEvent.
        LiveRoomApi2.getInstance().fetchExtraInfo(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomExtraInfo>() {
                    @Override
                    public void onSuccess(LiveRoomExtraInfo liveRoomExtraInfo) {
                        view.showBoxes(liveRoomExtraInfo.boxList);
                        EventBus.getDefault().post(new LiveRoomExtraInfoEvent(liveRoomExtraInfo));
                    }
                });
    }

    @Override
    public void closeBox(String roomId) {
        // Requests the room's activities, not boxes, and hands the whole result to showActivities.
        LiveRoomApi2.getInstance().fetchActivities(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomActivities>() {
                    @Override
                    public void onSuccess(LiveRoomActivities activities) {
                        view.showActivities(activities);
                    }
                });
    }

    /**
     * The same array is passed to register and unregister, so both calls cover exactly these
     * names.
     */
    private final String[] eventNames = new String[]{
            "onNewBox", "onBoxExpire", "onCIconInfo", "onNewRewards", "onNewPkgGift"
    };


    @Override
    public void onMessage(MessageEvent obj) {
        if (obj == null)
            return;
        // Each type expects its own payload class. The ResultListBean casts throw
        // ClassCastException if a different object arrives under that name.
        if ("onNewBox".equals(obj.type)) {
            ResultListBean boxResult = (ResultListBean) obj.data;
            view.showBoxRewards(boxResult.data);
        } else if ("onBoxExpire".equals(obj.type)) {
            ResultListBean resultListBean = (ResultListBean) obj.data;
            view.showBoxHistory(resultListBean.data);
        } else if ("onCIconInfo".equals(obj.type)) {
            ResultBean<OnActivityPairInfo> result = (ResultBean<OnActivityPairInfo>) obj.data;
            view.showActivityPair(result.data);
        } else if ("onNewRewards".equals(obj.type)) {
            try {
                // Re-serializes the payload to JSON and reads its "data" object, so showBoxResult
                // receives a raw JSONObject. A payload without a "data" object throws
                // JSONException, which is only printed, and the view is not called.
                JSONObject jsonObject = new JSONObject(JsonUtils.getInstance().toJson(obj.data)).getJSONObject("data");
                view.showBoxResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("onNewPkgGift".equals(obj.type)) {
            Logger.d((Object) "新的背包礼物....");
            ResultBean<OnNewPackageGift> result = (ResultBean<OnNewPackageGift>) obj.data;
            // The package refresh is posted only when the gift's uid equals the logged-in user's
            // id. Gifts to anyone else are only logged.
            if (UserInfoConfig.getInstance().id.equals(result.data.uid)) {
                Logger.d((Object) "刷新背包执行了");
                EventBus.getDefault().post(new GiftPanelRefreshPackageEvent());
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        MessageCenter.getInstance().unregister(eventNames, this);
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeManger.NetWorkChangeEvent event) {
        // Any network type other than 3 calls refreshRoom with the current room id and immediate
        // set to false.
        if (event.netType != 3) {
            refreshRoom(LiveCommonInfoBean.getLiveCommonInfoBean().getRid(), false);
        }
    }

    public void refreshRoom(String roomId, boolean immedate) {
        if (immedate) {
            return;
        }
    }

}
