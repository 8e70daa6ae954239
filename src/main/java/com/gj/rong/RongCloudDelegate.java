/*
 * A singleton wrapper around RongIMClient. On first use it registers the custom message type and a
 * receive listener. Each incoming message is posted to EventBus, and the unread total is
 * refreshed. connect wraps the caller's callback so a successful login also refreshes the unread
 * total. The current user's IM profile is kept here, and blacklist calls are passed straight
 * through.
 */
package com.gj.rong;

import android.net.Uri;
import android.text.TextUtils;

import com.gj.rong.event.NewMessageEvent;
import com.gj.rong.event.UnreadCountEvent;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.utils.IMUnreadLiveData;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's entry to the IM client: registers the custom message type, connects with the user's
 * token, posts each received message as a NewMessageEvent and keeps the unread count published
 * (UnreadCountEvent and IMUnreadLiveData).
 */
public class RongCloudDelegate {

    /**
     * Built eagerly, so registration happens once, the first time the class is touched. That
     * should be before connect, so custom messages can be parsed.
     */
    private static final RongCloudDelegate INSTANCE = new RongCloudDelegate();

    /**
     * Null until updateUserInfo is called.
     */
    private UserInfo userInfo;
    /**
     * Local send check of the host; when set, it replaces the server's check of each message.
     */
    private Provider provider;

    public interface Provider {
        boolean isBlocked();

        String getBlockMessage();
    }

    private RongCloudDelegate() {
        RongIMClient.registerMessageType(CustomerMessage.class);
        RongIMClient.setOnReceiveMessageListener(this::onReceived);
    }

    public static RongCloudDelegate getInstance() {
        return INSTANCE;
    }

    /**
     * left is passed on unchanged in the event. Each received message starts a separate
     * asynchronous unread-count query.
     */
    private boolean onReceived(io.rong.imlib.model.Message message, int left) {
        EventBus.getDefault().post(new NewMessageEvent(message, left));
        refreshUnreadCount();
        return true;
    }

    public void connect(String token, final RongIMClient.ConnectCallback callback) {
        // callback must be non-null, because every outcome is forwarded to it.
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // The unread query starts before the caller hears of success, so the badge updates
                // right after login.
                refreshUnreadCount();
                callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }

            @Override
            public void onTokenIncorrect() {
                callback.onTokenIncorrect();
            }
        });
    }

    /**
     * Publishes the total unread count of the connected user.
     */
    public void refreshUnreadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                EventBus.getDefault().post(new UnreadCountEvent(count));
                // postValue may be called from any thread; the value reaches observers on the main
                // thread.
                IMUnreadLiveData.getInstance().postValue(count);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * The current user as the IM messages carry it.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void updateUserInfo(String id, String nickname, String headPic) {
        // An empty or null headPic gives no portrait uri, not a parsed empty one.
        userInfo = new UserInfo(id, nickname, TextUtils.isEmpty(headPic) ? null : Uri.parse(headPic));
    }

    public Provider getProvider() {
        return provider;
    }

    public void addToBlacklist2(String uid, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addToBlacklist(uid, callback);
    }

    public void removeFromBlacklist2(String uid, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(uid, callback);
    }

    public void queryBlacklistStatus2(String uid, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        RongIMClient.getInstance().getBlacklistStatus(uid, callback);
    }
}
