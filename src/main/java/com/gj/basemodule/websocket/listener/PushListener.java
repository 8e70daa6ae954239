/*
 * Callback contract for push connection state changes, incoming push messages and heartbeats.
 */
package com.gj.basemodule.websocket.listener;

/**
 * 连接状态监听器
 */
public interface PushListener {

    // 连接状态变化
    void onConnectionStateChanged(int connectCode, String alarm, int restartCount);

    // 消息回调
    void onPushMessage(String event, String message, String roomId, String content);

    void onHeartbeat();

}
