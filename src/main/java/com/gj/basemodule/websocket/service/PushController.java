/*
 * Owns the single push WebSocket: it extends BaseWebSocketClient, builds or stores the target URL,
 * sends outgoing text on a background HandlerThread and relays each incoming text frame to the
 * registered IGPushMessageCallback. The GPushWebSocketHandler listener drives the lifecycle: on
 * open the reconnect delay resets and the heartbeat timer starts, and on close a delayed reconnect
 * is queued. url2 is the URL that automatic reconnects use, and disconnect clears it so queued
 * reconnects do nothing.
 */
package com.gj.basemodule.websocket.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.client.BaseWebSocketClient;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.JsonUtils;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.WebSocketListener;

public class PushController extends BaseWebSocketClient {
    private static final String TAG2 = "GPushController";
    
    // 发送消息
    private static final int MSG_SEND = 1;
    // 重连
    private static final int MSG_RECONNECT = 8;
    
    private static final int HEARTBEAT_INTERVAL = 60 * 1000;//1min
    
    /**
     * Static and raised by 5000 ms on each close, so successive waits are 5 s, 10 s, 15 s and so
     * on until a successful open resets it to 5000.
     */
    private static int reconnectDelay = 5000;
    public String url2 = "";
    
    private com.lormedex.feizao.websocket.aidl.IGPushMessageCallback messageCallback;
    
    private PushMessageHandler handler;
    private static PushController instance;
    private static GPushWebSocketHandler socketClient;
    
    /**
     * 心跳的定时器
     */
    private Timer heartbeatTimer;
    
    private PushController(WebSocketListener client) {
        super(client);
        // Sends and reconnects run one at a time on this dedicated looper thread, in the order
        // they were posted.
        HandlerThread thread = new HandlerThread("MsgHandler");
        thread.start();
        handler = new PushMessageHandler(thread.getLooper());
        
        // socketClient is static and is assigned in getInstance before this constructor runs,
        // since it is both the super listener and the object whose listener is set here; otherwise
        // this line would hit a null.
        socketClient.setListener(new PushSocketListener() {
            
            @Override
            public void onOpen() {
                LogUtils.debug(TAG2, "mGPushWSHandler -- onOpen ---- ");
                reconnectDelay = 5000;
                startHeartbeat();
            }
            
            @Override
            public void onClose() {
                LogUtils.debug(TAG2, "mGPushWSHandler -- onClose ---- ");
                // The delay is read before it is raised, so the first reconnect after an open
                // waits 5000 ms.
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, reconnectDelay);
                reconnectDelay = reconnectDelay + 5000;
            }
            
            @Override
            public void onTextMessage(String payload) {
                Result result = JsonUtils.getInstance().fromJson(payload, Result.class);
                LogUtils.debug(TAG2, "mGPushWSHandler -- onTextMessage --- cmd = " + result.errno);
                if ("-100".equals(result.errno)) {
                    LogUtils.info(TAG2, "mGPushWSHandler -- onTextMessage ----  cmd -100", true);
                }
                LogUtils.info(TAG2, "mGPushWSHandler -- onTextMessage payload---- " + payload);
                
                // The raw payload, not the parsed Result, is forwarded; with no callback
                // registered the message is dropped.
                if (messageCallback != null) {
                    try {
                        messageCallback.onMessage(payload);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                
            }
        });
    }
    
    public static PushController getInstance() {
        if (instance == null) {
            synchronized (PushController.class) {
                if (instance == null) {
                    socketClient = new GPushWebSocketHandler();
                    instance = new PushController(socketClient);
                }
            }
        }
        return instance;
    }
    
    public void setMessageCallback(com.lormedex.feizao.websocket.aidl.IGPushMessageCallback callback) {
        messageCallback = callback;
    }
    
    
    public void connect2(String url) {
        url2 = url;
        LogUtils.debug(TAG2, "connect ---- url --- " + url);
        connect(url);
    }
    
    public void connectWithSession(String address, String sid, String phpsession_id, String uid) {
        // The second argument comes from GPushService.connect carrying the port and is stored in
        // userId; buildPushUrl then gets the address, that value and an empty string.
        baseUrl = address;
        userId = sid;
        clientId = phpsession_id;
        userType = uid;
        url2 = buildPushUrl(baseUrl, userId, "");
        LogUtils.debug(TAG2, "connect ---- url --- " + url2);
        connect(url2);
    }
    
    
    public void reconnect2(String url) {
        // the url carries the session id, so it is not logged
        LogUtils.debug(TAG2, "reConnect ---- ");
        // reconnect2 leaves url2 unchanged, and a null URL is ignored.
        if (url != null) {
            restart(url);
        }
    }
    
    public void disconnect() {
        // With url2 cleared first, a MSG_RECONNECT already queued, or one posted by a later
        // onClose, does nothing when it runs.
        url2 = null;
        closeConnection();
    }
    
    public void sendMsg(String msgBody) {
        com.orhanobut.logger.Logger.d("sendMsg");
        LogUtils.debug(TAG2, "sendMsg ---- msg --- " + msgBody);
        handler.sendMessage(handler.obtainMessage(MSG_SEND, msgBody));
    }
    
    public void startHeartbeat() {
        LogUtils.debug(TAG2, "heartMsg --- ");
        // Only one timer is ever created; later opens find it non-null and leave it running, so
        // heartbeats are not doubled. The first beat goes out at once, then one every 60000 ms.
        if (heartbeatTimer == null) {
            LogUtils.debug(TAG2, "heartMsg --- ");
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtils.debug(TAG2, "heartMsg run --- ");
                    sendHeartBeat();
                }
            }, 0, HEARTBEAT_INTERVAL);
        }
    }
    
    public void setKeepAlive(boolean reconnectFlag) {
        this.reconnectFlag = reconnectFlag;
    }
    
    /**
     * 消息发送的Handler
     */
    class PushMessageHandler extends Handler {
        
        public PushMessageHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The else-if pairs with this first if because the try-catch is a single statement;
            // send failures are only logged and the message is not retried.
            if (msg.what == MSG_SEND)
                try {
                    send(msg.obj.toString());
                } catch (Exception e) {
                    LogUtils.info(TAG2, e.getMessage());
                }
            else if (msg.what == MSG_RECONNECT && url2 != null)
                reconnect2(url2);
        }
        
    }
    
    interface PushSocketListener {
        
        void onOpen();
        
        void onTextMessage(String msg);
        
        void onClose();
    }
}
