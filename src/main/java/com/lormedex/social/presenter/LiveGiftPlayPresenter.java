/*
 * Routes login, gift, flower and social-result messages, plus two EventBus events, to its view
 * field, which holds a SocialEventPresenter. It also resolves local file paths for gift assets.
 * Instances come from create(). start() registers with MessageCenter and EventBus and observes the
 * view's lifecycle, and ON_DESTROY undoes all three. formatText prefixes a path with the app's
 * temp root and, when that file is absent, first writes a bundled asset there.
 */
package com.lormedex.social.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSocialResult;
import com.lormedex.feizao.live.model.event.SocialEffectEvent;
import com.lormedex.feizao.live.model.event.SocialHandleControlSuccessEvent;
import com.lormedex.social.contract.SocialEventContract;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.utils.EventLogUtils;
import com.gj.basemodule.utils.TempFileUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;
import tv.zenlemex.core.util.AndroidUtils;

public class LiveGiftPlayPresenter implements LifecycleObserver, SocialEventContract.SocialEventView, MessageListener {
    private final static String logTag = "LiveGiftPlayPresenter";
    public static final String chatGiftZipPath = "/gift/chat_gift.zip";
    private SocialEventContract.SocialEventPresenter view;
    private final String[] eventNames = new String[]{
            "onLogin", "onSendGift", "onSendFlower", "onSocialResult"
    };

    private LiveGiftPlayPresenter(SocialEventContract.SocialEventPresenter view) {
        this.view = view;
    }

    public static LiveGiftPlayPresenter create(SocialEventContract.SocialEventPresenter view) {
        return new LiveGiftPlayPresenter(view);
    }

    @Override
    public void start() {
        // Nothing is registered in the constructor, so no messages or events arrive until start()
        // is called.
        MessageCenter.getInstance().register(eventNames, this);
        view.getLifecycleOwner().getLifecycle().addObserver(this);
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        MessageCenter.getInstance().unregister(eventNames, this);
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocialEffectEvent event) {
        // The event's open state is passed to the view as its loading flag.
        view.setLoading(event.isOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleControlEvent(SocialHandleControlSuccessEvent event) {
        // The control flag from the event is passed to the view as its refreshing state.
        view.setRefreshing(event.isControl());
    }

    @Override
    public void onMessage(MessageEvent obj) {
        // Null messages and null payloads are dropped before any type check, so every branch below
        // can read obj.data.
        if (obj == null)
            return;

        if (obj.data == null)
            return;

        if ("onLogin".equals(obj.type)) {
            ResultBean<OnLoginBean> loginBean = (ResultBean<OnLoginBean>) obj.data;
            if (loginBean.data == null) {
                return;
            }

            OnLoginBean onLoginBean = loginBean.data;

            view.onLoginEvent(onLoginBean);
        } else if ("onSendGift".equals(obj.type)) {
            // Only ResultBean payloads are handled. Any other payload class under onSendGift is
            // ignored here.
            if (obj.data instanceof ResultBean) {
                ResultBean<OnSendGifBean> gifBeanResult = (ResultBean<OnSendGifBean>) obj.data;
                if (gifBeanResult.data == null) {
                    return;
                }
                OnSendGifBean gifBean = gifBeanResult.data;
                view.onSendGift(gifBean);
            }
        } else if ("onSendFlower".equals(obj.type)) {
            // onSendFlower's payload is not read; the view just reloads its events. A null payload
            // still stops it at the check above.
            view.reloadEvents();
        } else if ("onSocialResult".equals(obj.type)) {
            ResultBean<OnSocialResult> result = (ResultBean<OnSocialResult>) obj.data;
            // Winners are forwarded only when data and the winner list exist and the list holds at
            // least one entry.
            if (result.data != null && result.data.winner != null && result.data.winner.size() > 0) {
                view.onUsersLoaded(result.data.winner);
            }
        }
    }

    @Override
    public String formatText(String text) {

        // text is a path relative to the temp root. For example, "/gift/chat_gift.zip" becomes the
        // root followed by "/gift/chat_gift.zip".
        String path = TempFileUtils.getRootPath(AndroidUtils.getContext()) + text;
        EventLogUtils.d(logTag, "getAssetFile ---- path :" + path);
        // Copy the bundled asset into place when the file is missing
        if (!TempFileUtils.exists(path)) {
            try {
                // The copy is written into root + "/gift/" under the file name taken from the
                // path. Its content always comes from the asset gift/social_result.zip.
                TempFileUtils.writeFile(TempFileUtils.getRootPath(AndroidUtils.getContext()) + "/gift/",
                        TempFileUtils.getFileName(path), AndroidUtils.getContext().getAssets().open("gift/social_result.zip"));
            } catch (IOException e) {
                // A failed copy is only printed. The path is returned either way, so the caller
                // may get a path whose file does not exist.
                e.printStackTrace();
            }
        }

        return path;
    }

}
