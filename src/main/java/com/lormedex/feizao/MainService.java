/*
 * An Android service that, while it exists, listens on the shared MessageCenter for "onChatMatch"
 * events and logs each event's data. The nested handler is never created here.
 */
package com.lormedex.feizao;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.gj.basemodule.utils.EventLogUtils;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageEvent;
import tv.zenlemex.core.message.MessageListener;

public class MainService extends Service implements MessageListener {

    private static final String TAG = "MainService";


    @Override
    public void onCreate() {
        super.onCreate();
        EventLogUtils.d(TAG, "onCreate ----- ");

        MessageCenter.getInstance().register("onChatMatch", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate, so the singleton MessageCenter holds no
        // reference to a destroyed service.
        MessageCenter.getInstance().unregister("onChatMatch", this);
    }

    @Override
    public void onMessage(MessageEvent messageEvent) {
        EventLogUtils.d(TAG, "onMessageReceive  messageInfo ----- " + messageEvent.data);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    }
}
