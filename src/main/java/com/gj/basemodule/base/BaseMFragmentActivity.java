/*
 * Base activity that runs a fixed creation sequence: an optional translucent, tinted status bar,
 * the content view unless getLayoutId returns -1, then initBeforeViews, initViews, initListeners
 * and initData. Each instance is added to BaseApp's activity list; the first tracked activity
 * registers the network-change listener, and the listener is unregistered when the list empties on
 * destroy. Resume and pause report to Umeng analytics and JPush, and every resume posts an
 * ActivityResumeEvent on the default EventBus. Messages go through a weakly held static handler to
 * handleMessage2, and the navigation helpers start activities with at most one Serializable extra.
 */
package com.gj.basemodule.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.feizao.event.ActivityResumeEvent;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.common.NetWorkChangeManger;
import com.gj.basemodule.utils.DeviceUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.AndroidUtils;

@SuppressLint("NewApi")
public abstract class BaseMFragmentActivity extends FragmentActivity {
    public static int defaultFlags = 256;
    protected LayoutInflater layoutInflater;//布局加载器
    protected Activity activity;
    protected String tag = "BaseMFragmentActivity";
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_ACTIVE = 1;
    protected static final int STATE_INVALID = -1;
    protected Handler handler = new ActivityHandler(this);
    private boolean blockBackPress = false;
    /**
     * This flag is read in onCreate after super.onCreate, so a subclass must set it before then; a
     * field initializer or the constructor works.
     */
    protected boolean translucentStatusBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (translucentStatusBar) {
            // The window flag is applied only on API 19 (KitKat) and later, which matches the
            // @TargetApi(19) on the helper. The tint manager is still created on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(this, true);
            }
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // The tint comes from getStatusBarColor, which defaults to the theme's colorPrimary.
            tintManager.setStatusBarTintColor(getStatusBarColor());
        }

        // A layout ID of -1 means no content view is set here, so the subclass must set it itself.
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
        // This inflater is built from the application context, so views it inflates use the
        // application theme rather than this activity's theme.
        layoutInflater = LayoutInflater.from(getApplicationContext());
        this.activity = this;
        // The default tag string applies only until this line; after it, logging and analytics use
        // the subclass's simple name.
        tag = getClass().getSimpleName();
        LogUtils.debug(tag, "onCreate");
        //init before factoryViews
        initBeforeViews();
        initViews();
        initListeners();
        initData(savedInstanceState);

        // The activity is registered only after every init hook returns, so an exception in a hook
        // leaves it out of BaseApp's list.
        BaseApp.addActivity(this);
        // 当界面第一次激活的时候注册网络状态变化广播以便监听网络状态变化
        if (BaseApp.getActivities().size() == 1) {
            NetWorkChangeManger.build(BaseApp.appContext).registerNetWorkChange();
        }
    }

    @TargetApi(19)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // The flag is set with OR and cleared with AND NOT, leaving the other window flags
            // unchanged. The attributes take effect only after they are written back with
            // setAttributes.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据M
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 子类的代理方法
     *
     * @param msg -- 可用于处理传递的数据请求或者指令请求
     */
    protected void handleMessage2(Message msg) {

    }

    /**
     * 在初始化V时候之前一些准备动作
     */
    protected void initBeforeViews() {

    }

    /**
     * 初始化V管理器
     */
    public abstract void initViews();

    /**
     * 在初始化V时候之后一些动作
     */
    protected void initAfterViews() {

    }

    /**
     * 初始化监听
     */
    protected abstract void initListeners();

    public int getStatusBarColor() {
        return getPrimaryColor();
    }

    public int getPrimaryColor() {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, a color reference is followed to its value. If the theme
        // lacks colorPrimary, data stays at TypedValue's initial value of 0.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug(tag, "onStart");
    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is logged and swallowed, so the analytics, JPush and
        // event steps below still run. String.valueOf turns a null message into the text "null".
        try {
            super.onResume();
        } catch (Exception e) {
            Log.e("onResume", String.valueOf(e.getMessage()));
        }
        LogUtils.debug(tag, "onResume");
        // These calls are paired with onPageEnd and onPause in onPause and use the same tag as the
        // page name.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);

        //极光推送
        JPushInterface.onResume(this);

        // 发送界面加载完成事件
        EventBus.getDefault().post(new ActivityResumeEvent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(tag, "onPause");
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
        //极光推送
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(tag, "onStop");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(tag, "onNewIntent");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(tag, "onDestroy");
        // The activity is removed before the size check, so when the last tracked activity is
        // destroyed the count reaches 0 and the network listener is unregistered.
        BaseApp.removeActivity(this);
        // 如果界面只剩下0个则取消网络状态变化的广播监听
        if (BaseApp.getActivities().size() < 1) {
            NetWorkChangeManger.build(BaseApp.appContext).unRegisterNetWorkChange();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4097：相机权限的请求码
        if (requestCode == 4097) {
            // As in the fragment base, permission state is re-queried rather than taken from
            // grantResults. A denial shows a toast, and other request codes are ignored.
            boolean policyAlter = DeviceUtils.hasPermissions(activity, new
                    String[]{Manifest.permission.CAMERA});
            if (!policyAlter) {
                AndroidUtils.showToastRes(R.string.live_connect_permission_tip);
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(tag, "onBackPressed");
        // While blockBackPress is true, the back press is consumed without closing the activity.
        if (!blockBackPress) {
            super.onBackPressed();
        }
    }

    /**
     * Activity Handler，以弱引用持有Activity
     */
    private static class ActivityHandler extends Handler {
        /**
         * The activity is held weakly, so pending messages for a destroyed activity are dropped
         * instead of keeping it alive.
         */
        private WeakReference<BaseMFragmentActivity> activityRef;

        public ActivityHandler(BaseMFragmentActivity activity) {
            activityRef = new WeakReference<BaseMFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMFragmentActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage2(msg);
            }
        }
    }

    public void sendMessage(Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void sendMessageDelayed(Message message, long time) {
        if (handler != null) {
            handler.sendMessageDelayed(message, time);
        }
    }

    protected void sendEmptyMessage(int msgID) {
        if (handler != null) {
            handler.sendEmptyMessage(msgID);
        }
    }

    protected void sendEmptyMessageDelayed(int msgID, long time) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(msgID, time);
        }
    }

    /**
     * The runnable is queued as is, so anything it captures, including this activity, stays
     * reachable until it runs.
     */
    protected void postDelayed(Runnable run, long time) {
        if (handler != null) {
            handler.postDelayed(run, time);
        }
    }


    /**
     * The extra is added only when value is non-null, so a null value also ignores the key. For
     * example, navigateTo(X.class, true, "id", null) starts X with no extras and then finishes
     * this activity.
     */
    public void navigateTo(Class<? extends Activity> clazz, boolean isFinish,
                           String key, Serializable value) {
        Intent intent = new Intent(this, clazz);
        if (value != null) {
            intent.putExtra(key, value);
        }
        startActivity(intent);
        if (isFinish) {
            this.finish();
        }
    }

    protected void navigateForResult(Class<? extends Activity> clazz, int requestCode,
                                     String key, Serializable value) {
        Intent intent = new Intent(this, clazz);
        if (value != null) {
            intent.putExtra(key, value);
        }

        // The result comes back to onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

}
