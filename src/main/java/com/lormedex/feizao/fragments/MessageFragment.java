/*
 * Shows the Rong conversation list as a child fragment and keeps its IM connection in line with
 * the app's login state. At creation it adds or reuses the list, registers a broadcast receiver
 * and connects if the user is already logged in. A login broadcast of type 1 clears the list and
 * reconnects a second later, while any other type logs out of Rong IM. A successful connect, a
 * lazy load or the end of a scroll reloads the list.
 */
package com.lormedex.feizao.fragments;

import android.content.IntentFilter;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.gj.basemodule.base.BaseFragment;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.receiver.LoginStatusChangeReceiver;
import com.gj.basemodule.settings.AppSettings;
import com.gj.rong.RongCloudDelegate;
import com.gj.rong.fragment.RongConversationListFragment;

import io.rong.imlib.RongIMClient;

/**
 * 消息列表
 */
public class MessageFragment extends BaseFragment {
    /**
     * This is set in registerLoginReceiver and read in onDestroy to unregister. It stays null if
     * registration never ran.
     */
    private LoginStatusChangeReceiver loginStatusReceiver;

    /**
     * 融云会话列表
     */
    private RongConversationListFragment conversationListFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initPresenter() {
        // 实现会话列表
        conversationListFragment =
                (RongConversationListFragment) getChildFragmentManager().findFragmentById(R.id.container_conversations);
        // The child fragment manager restores the list after recreation, so looking it up first
        // avoids adding a second copy to the container.
        if (conversationListFragment == null) {
            conversationListFragment = new RongConversationListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.container_conversations, conversationListFragment).commit();
        }

        registerLoginReceiver();
        // A user who is not logged in gets no connection here; it waits for a type-1 broadcast
        // instead.
        if (AppSettings.getInstance().logged) {
            connectRongIm();
        }
    }

    private void registerLoginReceiver() {
        // 登录状态监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_change_action");
        loginStatusReceiver = new LoginStatusChangeReceiver();
        loginStatusReceiver.setOnLoginStatusChangeListener(new LoginStatusChangeReceiver.OnLoginStatusChangeListener() {
            @Override
            public void onLoginStatusChanged(int type) {
                // Only type 1 counts as a login; every other value is handled as a logout.
                if (type == 1) {
                    // 重连
                    conversationListFragment.clearConversations(true);
                    // The list is cleared right away, but the reconnect is posted on the
                    // fragment's handler and runs 1000 ms later.
                    handler.postDelayed(() -> reconnect(), 1000L);
                } else {
                    RongIMClient.getInstance().logout();
                }
            }

            private void reconnect() {
                connectRongIm();
            }
        });
        // The receiver is registered on the host activity, so the same activity must unregister it
        // in onDestroy.
        attachedActivity.registerReceiver(loginStatusReceiver, intentFilter);
    }

    private void unregisterLoginReceiver() {
        if (loginStatusReceiver != null) {
            attachedActivity.unregisterReceiver(loginStatusReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    private void connectRongIm() {
        // The token is read when the call is made, so a reconnect picks up a token refreshed by
        // the new login. Errors and a bad token are ignored, and the list reloads only on success.
        RongCloudDelegate.getInstance().connect(
                UserInfoConfig.getInstance().ryToken, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        onConnectSuccess(s);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }

                    // This is not an override but a helper that onSuccess calls with the connected
                    // user id.
                    public void onConnectSuccess(String userId) {
                        conversationListFragment.reload();
                    }

                    @Override
                    public void onTokenIncorrect() {

                    }
                });
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        onLazyLoad();
    }

    /**
     * 懒加载
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The add commit is asynchronous, so the list may not be attached yet. The isAdded check
        // skips reloading until it is.
        if (conversationListFragment != null && conversationListFragment.isAdded()) {
            conversationListFragment.reload();
        }
    }
}
