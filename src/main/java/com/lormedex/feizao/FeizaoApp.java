/*
 * Sets up the app process. onCreate installs the default pull-to-refresh header and footer, counts
 * live activities through lifecycle callbacks, and registers the Application on EventBus.
 * ActionDispatcher posts each chat action as a ClickMessage; onEventMainThread receives it on the
 * main thread and opens the screen its jumpType names, starting from the current activity.
 * initModules lets a flavour start the social module's service through ARouter.
 */
package com.lormedex.feizao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.route.service.SocialRouterService;
import com.gj.rong.bean.ClickMessage;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.Navigator;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.social.activity.SocialGuideUploadAvatarActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application (BaseApp starts the HTTP layer and loads the saved app config): keeps the
 * activity state that push handling and the live rooms read, and opens the screens that the chat's
 * actions (ClickMessage) ask for.
 */
public class FeizaoApp extends BaseApp {

    /** Activities created and not yet destroyed; above 0 while the app is in use. */
    public static int activityCount;

    private static boolean inLiveRoom;

    @Override
    public void onCreate() {
        super.onCreate();
        // The lists' pull-to-refresh: the refresh layout refreshes (also its autoRefresh) only with
        // a header, and loads more only with a footer; a progress bar is both. The footer takes the
        // lists' "no more data" (the layout refuses a footer that does not).
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderWrapper(new ProgressBar(context)));
        // Returning true reports the no-more-data state as handled, while the progress bar footer
        // itself shows nothing for it.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterWrapper(new ProgressBar(context)) {
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                return true;
            }
        });
        // Counts creation and destruction, not visibility: an app in the background with
        // activities still alive stays above 0.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
            }
        });
        // Registered once for the process's lifetime, so ClickMessage posts from ActionDispatcher
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    /**
     * Hook of the app flavour (SocialApp) for the modules of its package: starts the social module's
     * service (its Zego SDK); a run whose route tables are not in place yet finds none.
     */
    protected void initModules(String packageName) {
        SocialRouterService service = ARouter.getInstance().navigation(SocialRouterService.class);
        if (service != null) {
            service.initZego(this);
        }
    }

    /** The chat's actions, from the screen in front. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickMessage message) {
        // Every branch needs an activity to start from, so with no current activity the action is
        // dropped.
        Activity activity = getCurrentActivity().get();
        if (activity == null) {
            return;
        }
        // A String switch: a null jumpType throws NullPointerException, and an unknown one matches
        // no case and does nothing.
        switch (message.jumpType) {
            case "user":
                OVOOtherActivity.start(activity, message.uid);
                break;
            case "url":
                UrlActivity.start(activity, message.url);
                break;
            case "room":
                Map<String, String> map = new HashMap<>();
                // The room id travels in the message's title, under the key "rid" that both live
                // room openers read.
                map.put("rid", message.title);
                if (message.isPrivate) {
                    Navigator.getInstance().openPrivateLiveRoom(activity, map);
                } else {
                    Navigator.openLiveRoom(activity, map);
                }
                break;
            case "private":
                // the private room as its host; the chat takes no result
                Navigator.openPrivateRoomForResult(activity, message.title, -1);
                break;
            case "image":
                // A browser over a one-image list, opened at index 0.
                Navigator.openImageBrowser(activity, 0, Collections.singletonList(message.imgMessageUrl));
                break;
            case "un_login":
                Navigator.openLogin(activity, false);
                break;
            case "uploadUserHeaderPic":
                SocialGuideUploadAvatarActivity.startAgain(activity);
                break;
            case "noChatPermission":
                // Users without chat permission go to the H5 payment page on the web domain.
                UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY));
                break;
        }
    }

    public static void setInLiveRoom(boolean inLiveRoom) {
        FeizaoApp.inLiveRoom = inLiveRoom;
    }
}
