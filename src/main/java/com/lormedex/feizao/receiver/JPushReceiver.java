/*
 * Handles JPush broadcasts. For every intent that carries extras, it sets the launcher badge to
 * the unread message count plus one, logs the extras, and then acts on the intent's action. A
 * custom message is parsed and handed to PushMessageDelegate.proceed, and an opened notification
 * is parsed and handed to clickPush with the in-app flag. A new registration id is sent to the
 * server only when logged in and jpushRegisted is set, and a received notification clears all
 * notifications. Any exception thrown while handling an action is caught and logged.
 */
package com.lormedex.feizao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.user.api.AppApi;
import com.lormedex.feizao.common.push.PushMessage;
import com.lormedex.feizao.common.push.PushMessageDelegate;
import com.lormedex.feizao.common.push.PushNotifications;
import com.lormedex.feizao.common.observer.ApiErrorObserver;
import com.orhanobut.logger.Logger;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.network.NetworkManager;
import com.gj.basemodule.model.UserInfoConfig;

import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import tv.zenlemex.core.util.AndroidUtils;

public class JPushReceiver extends BroadcastReceiver {

    private AppApi pushApi;

    public JPushReceiver() {
        pushApi = AppApi.getInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // If newMessageNum is 3, the badge shows 4; if it is 0, the badge shows 1. This runs
        // before the action check, so registration broadcasts update the badge too.
        int badgeNum = 0;
        if (UserInfoConfig.getInstance().newMessageNum != 0) {
            //有未读消息
            badgeNum += UserInfoConfig.getInstance().newMessageNum;
        }
        badgeNum = badgeNum + 1;
        ShortcutBadger.applyCount(AndroidUtils.getContext(), badgeNum);   //显示未读消息数
        // Any exception from parsing or handling below is caught and only logged, so it never
        // leaves onReceive.
        try {
            Logger.e("onReceive - " + intent.getAction() + ", extras: " + describeExtras(bundle));
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                PushMessage message = parseMessage(bundle);
                PushMessageDelegate pushDelegate = new PushMessageDelegate();
                Logger.e("收到自定义消息了");
                pushDelegate.proceed(context, message);
            } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.d((Object) ("接收Registration Id : " + regId));

                //这里可自行调用服务器接口把regId绑定到服务器
                if (!TextUtils.isEmpty(NetworkManager.getInstance().getCookieValue("PHPSESSID")) && !TextUtils.isEmpty(regId)) {
                    // 已登录
                    if (AppConfig.getInstance().jpushRegisted) {
                        pushApi.requestJpushRegistration(regId).subscribe(new ApiErrorObserver(false));
                    }
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.e("收到极光的通知了");
                JPushInterface.clearAllNotifications(context);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.w("打开了极光的通知》。。。。", new Object[0]);
                PushMessage message = parseMessage(bundle);
                new PushMessageDelegate().clickPush(context, message, PushNotifications.isInApp());
            }
        } catch (Exception e) {
            Log.e("Seven", String.valueOf(e.getMessage()));
        }
    }

    @NonNull
    private PushMessage parseMessage(Bundle bundle) {
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        PushMessage message = tv.zenlemex.core.util.JsonUtils.getInstance().fromJson(extra, PushMessage.class);
        message.title = bundle.getString(JPushInterface.EXTRA_TITLE);
        message.content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        message.registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        message.msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        return message;
    }

    /**
     * Reads the notification id as an int and the connection-change value as a boolean, and reads
     * every other key as a string to build the log text.
     */
    private String describeExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
