package com.gj.basemodule;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.bun.miitmdid.core.JLibrary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AndroidUtils;

public class BaseApp extends MultiDexApplication {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        tv.zenlemex.core.log.LogUtils.init();
        tv.zenlemex.core.log.LogUtils.log("BaseApp", "BaseApp--------");
        // Set before the libraries below are initialised, so they can read the static context
        // during their own setup.
        appContext = this;
        AndroidUtils.init(this);
        com.alibaba.android.arouter.launcher.ARouter.init(this);
        // 仅在主进程中注册 Activity 生命周期回调
        if (getPackageName().equals(getProcessName(this))){
            registerLifecycleCallbacks();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs in attachBaseContext, before onCreate, so the library is set up before anything
            // else in the app starts; a failure is only logged and startup continues.
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the process list is unavailable or no entry matches this process id.
     */
    public String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        } else {
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                if (info.pid == android.os.Process.myPid()) {
                    if (info.processName != null) {
                        return info.processName;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Count of resumed activities, raised on resume and lowered on pause; zero means none is in
     * the foreground. It is only changed on the main thread by the lifecycle callbacks.
     */
    public static int foregroundCount;

    /**
     * Weak so that holding the last activity does not keep it in memory once it is destroyed.
     */
    private static WeakReference<Activity> currentActivity;

    public static WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every create, start and resume replaces the reference, so it points at the
                // activity that most recently reached any of these states.
                currentActivity = new WeakReference<Activity>(activity);
                Log.e("onActivityCreated===",""+currentActivity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<Activity>(activity);
                foregroundCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                foregroundCount--;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /** Activity管理器 */
    private static List<Activity> activities = new ArrayList<>();

    public static List<Activity> getActivities() {
        return activities;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void clearActivities() {
        activities.clear();
    }
}
