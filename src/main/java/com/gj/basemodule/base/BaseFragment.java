/*
 * Base fragment that inflates its layout once and keeps that view for the life of the fragment
 * instance, running the subclass hooks in a fixed order: getLayoutId, initPresenter, initViews,
 * initListener, then initData. A static handler holds the fragment weakly and forwards messages to
 * handleMessage3, and the send helpers queue onto it. A scroll-start callback becomes onLazyLoad.
 * Resume and pause report page start and end to Umeng analytics under the class's simple name, and
 * destruction hands the fragment to LeakCanary's watcher when the app supplies one.
 */
package com.gj.basemodule.base;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gj.basemodule.R;
import com.gj.basemodule.common.AppUtils;
import com.gj.basemodule.listener.ScrollStateListener;
import com.gj.basemodule.utils.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.util.AndroidUtils;

public abstract class BaseFragment extends Fragment implements ScrollStateListener {
    protected static int defaultBufferSize = 4096;
    protected Activity attachedActivity;
    protected View rootView;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the fragment.
     */
    protected Handler handler = new FragmentHandler(this);//Fragment的基础handler
    protected String tag;

    /**
     * Fragment Handler，以弱引用持有Fragment
     */
    private static class FragmentHandler extends Handler {
        /**
         * A weak reference keeps queued or delayed messages from holding a destroyed fragment in
         * memory; once the fragment is collected, its pending messages are dropped.
         */
        private final WeakReference<BaseFragment> fragmentRef;

        public FragmentHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleMessage3(msg);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The tag is the runtime subclass's simple name, so each subclass reports analytics under
        // its own page name in onResume and onPause.
        tag = this.getClass().getSimpleName();
        super.onAttach(activity);
        attachedActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached in rootView, so the init hooks run only once per fragment instance,
        // even when the view is recreated, for example when the fragment returns from the back
        // stack.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initPresenter();
            initViews();
            initListener();
            // initData receives the fragment's arguments Bundle, not the saved state, so it is
            // null when no arguments were set.
            initData(getArguments());
        } else {
            // A view can have only one parent, so the cached view is detached from its previous
            // container first; without this, the framework's re-add would throw
            // IllegalStateException.
            ViewGroup viewParent = (ViewGroup) rootView.getParent();
            if (viewParent != null) {
                viewParent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 4097：相机权限的请求码
        if (requestCode == 4097) {
            // The camera permission is checked again through DeviceUtils rather than read from
            // grantResults, and a toast is shown if it is still missing. Other request codes fall
            // through with nothing done.
            boolean policyAlter = DeviceUtils.hasPermissions(attachedActivity, new String[]{Manifest.permission.CAMERA});
            if (!policyAlter) {
                AndroidUtils.showToastRes(R.string.live_connect_permission_tip);
                return;
            }
        }
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化P管理器
     */
    protected abstract void initPresenter();

    /**
     * 初始化V管理器
     */
    protected abstract void initViews();

    /**
     * 滑动开始时调用，用于懒加载
     */
    protected void onLazyLoad() {

    }

    /**
     * 初始化监听
     */
    protected abstract void initListener();

    /**
     * 初始化M管理器
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public final void onScrollStart() {
        onLazyLoad();
    }

    @Override
    public void onScrollEnd() {
    }

    /**
     * Defaults to false; subclasses override it to opt in.
     */
    public boolean shouldAutoLoad() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.squareup.leakcanary.RefWatcher refWatcher = AppUtils.getRefWatcher();
        if (refWatcher != null) {
            // After destruction, LeakCanary reports this fragment if it is still reachable later.
            refWatcher.watch(this);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 父类代理方法
     *
     * @param msg -- 可用于处理传递的数据请求或者指令请求
     */
    protected void handleMessage3(Message msg) {

    }

    public void sendMessage(Message message) {
        // This is the same as a delayed send with a delay of 0 ms.
        sendMessageDelayed(message, 0);
    }

    public void sendMessageDelayed(Message message, long time) {
        // The guard matters only if a subclass reassigns the protected handler field to null; in
        // that case sends are silently ignored.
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

}
