/*
 * Passes the message_type string extra of action_message_info broadcasts to the listener set with
 * setListener.
 */
package com.lormedex.feizao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
    public static final String MESSAGE_TYPE = "message_type";
    public static final String ACTION_MESSAGE_INFO = "action_message_info";

    private MessageListener listener;

    public void setListener(MessageListener listener){
        this.listener = listener;
    }
    /**
     * setListener must be called before a matching broadcast arrives, because the listener is used
     * without a null check.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(ACTION_MESSAGE_INFO.equals(intent.getAction())){
            listener.onMessage(intent.getStringExtra(MESSAGE_TYPE));
        }
    }

    public interface MessageListener{
        void onMessage(String type);
    }
}
