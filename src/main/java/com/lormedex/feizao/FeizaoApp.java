package com.lormedex.feizao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.gj.basemodule.BaseApp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;

/**
 * The app's Application (BaseApp starts the HTTP layer and loads the saved app config): keeps the
 * activity state that push handling and the live rooms read.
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
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterWrapper(new ProgressBar(context)) {
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                return true;
            }
        });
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
    }

    /**
     * Hook of the app flavour (SocialApp) for the modules of its package; this app registers none
     * beyond what onCreate starts.
     */
    protected void initModules(String packageName) {
    }

    public static void setInLiveRoom(boolean inLiveRoom) {
        FeizaoApp.inLiveRoom = inLiveRoom;
    }
}
