/*
 * Forwards social-gift messages from the socket to the view while the view's lifecycle is alive.
 * It registers with MessageCenter and as a lifecycle observer in the constructor, and it removes
 * both at ON_DESTROY.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendSocialGiftBean;
import com.lormedex.social.contract.SendSocialGiftContract;
import com.gj.basemodule.model.ResultBean;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;

public class SocialGiftPlayPresenter implements LifecycleObserver, SendSocialGiftContract.SendSocialGiftView, MessageListener {
    /**
     * Static and shared by every instance; the same array is passed to unregister.
     */
    private static final String[] messageTypes = {"onSendGift"};

    private SendSocialGiftContract.SendSocialGiftPresenter view;

    public SocialGiftPlayPresenter(SendSocialGiftContract.SendSocialGiftPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
        // Observing the lifecycle here is what lets onDestroy run and unregister the message
        // listener.
        this.view.getLifecycleOwner().getLifecycle().addObserver(this);

        MessageCenter.getInstance().register(messageTypes, this);
    }

    @Override
    public void start() {

    }

    // 接收长连接事件
    @Override
    public void onMessage(MessageEvent event) {
        // Null events or payloads are dropped before any cast.
        if (event == null) {
            return;
        }

        if (event.data == null) {
            return;
        }

        if ("onSendGift".equals(event.type)) {
            // Only a ResultBean whose data is an OnSendSocialGiftBean reaches the view. Any other
            // payload, null data or a plain OnSendGifBean is dropped without notice.
            if (event.data instanceof ResultBean) {
                ResultBean resultBean = (ResultBean) event.data;
                if (resultBean.data == null) {
                    return;
                }

                OnSendGifBean onSendGifBean = (OnSendGifBean) resultBean.data;
                if (onSendGifBean instanceof OnSendSocialGiftBean) {
                    OnSendSocialGiftBean onSendSocialGiftBean = (OnSendSocialGiftBean) onSendGifBean;
                    view.onSocialGiftSent(onSendSocialGiftBean);
                }
            }
        }
    }

    /**
     * Runs at ON_DESTROY so the message center stops calling into a destroyed view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        MessageCenter.getInstance().unregister(messageTypes, this);

        view.getLifecycleOwner().getLifecycle().removeObserver(this);
    }
}
