/*
 * Keeps a LiveCardView's broadcast card state current. Building through create() already registers
 * with MessageCenter. start() adds the lifecycle observer and fetches the card, and ON_DESTROY
 * unregisters from MessageCenter and removes the observer. A fetched card goes to the view and out
 * on EventBus as a BroadcastCartConfigEvent. Pushed messages toggle the loading and empty states
 * or update the card count.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.contract.LiveCardContract;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.OnBroadcastMessageBean;
import com.lormedex.feizao.live.model.event.BroadcastCartConfigEvent;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.util.AndroidUtils;

public class LiveBottomControlPresenter implements LifecycleObserver, LiveCardContract.LiveCardPresenter, MessageListener {
    private LiveCardContract.LiveCardView view;
    private MessageCenter messageCenter;
    private final String[] eventNames = new String[]{
            "onSendBarrage", "onAudioPkResult", "onAudioPkStart", "onBroadCast"
    };

    /**
     * Private, so instances come only from create(). Registration happens here, so start() must
     * follow, because only the lifecycle observer it adds triggers the matching unregister.
     */
    private LiveBottomControlPresenter(LiveCardContract.LiveCardView view) {
        this.view = view;
        messageCenter = MessageCenter.getInstance();
        messageCenter.register(eventNames, this);
    }

    public static LiveBottomControlPresenter create(LiveCardContract.LiveCardView view) {
        return new LiveBottomControlPresenter(view);
    }

    @Override
    public void start() {
        view.getLifecycleOwner().getLifecycle().addObserver(this);
        // The card is fetched once per start() and again whenever refresh() is called through the
        // contract.
        refresh();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        messageCenter.unregister(eventNames, this);
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }

    @Override
    public void refresh() {
        LiveRoomApi.getInstance().fetchBroadcastCard()
                .compose(new SchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveBroadcastCard>() {
                    @Override
                    public void onSuccess(LiveBroadcastCard liveBroadcastCard) {
                        view.showBroadcastCard(liveBroadcastCard);
                        EventBus.getDefault().post(new BroadcastCartConfigEvent(liveBroadcastCard));
                    }
                });
    }

    @Override
    public void onMessage(MessageEvent obj) {
        // For onSendBarrage, only errno "140" reaches the user: loading is hidden and the server's
        // message is shown as a toast. Other results are ignored.
        if ("onSendBarrage".equals(obj.type)) {
            Result result = (Result) obj.data;
            if ("140".equals(result.errno)) {
                view.showLoading(false);
                AndroidUtils.showToast(result.msg);
            }
        } else if ("onAudioPkResult".equals(obj.type)) {
            // A PK result clears the view's empty state and a PK start sets it, so the two
            // messages switch it off and on.
            view.showEmpty(false);
        } else if ("onAudioPkStart".equals(obj.type)) {
            view.showEmpty(true);
        } else if ("onBroadCast".equals(obj.type)) {
            ResultBean<OnBroadcastMessageBean> result = (ResultBean<OnBroadcastMessageBean>) obj.data;
            // onBroadCast updates only the displayed card count, taken from the message's cardNum.
            view.showCardCount(result.data.cardNum);
        }
    }


}
