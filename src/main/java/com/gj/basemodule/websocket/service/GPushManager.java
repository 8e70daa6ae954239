/*
 * Gives app code one client for the push service: it starts and binds GPushService, keeps the
 * remote IGPushService proxy once binding completes, and forwards connect, reconnect, disconnect,
 * keep-alive and send calls to it. messageService stays null until onServiceConnected runs and
 * becomes null again when the service disconnects. While it is null most methods skip their remote
 * call, and sendMsg falls into its error path. ip and port are kept so the binding callback can
 * open the socket once the proxy arrives. Messages the service pushes back arrive through
 * messageCallback and go to PushWebSocketHandler.
 */
package com.gj.basemodule.websocket.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import android.text.TextUtils;
import com.gj.basemodule.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.network.NetworkManager;
import com.gj.basemodule.websocket.PushWebSocketHandler;
import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.util.NetworkUtils;

/**
 * 这个是服务和activity的交互类
 */
public class GPushManager {
    private static final String TAG = "GPushManager";
    
    private String ip;
    private String port;
    private Context context;
    
    private static GPushManager instance;
    
    private GPushService pushService;
    
    private com.lormedex.feizao.websocket.aidl.IGPushService messageService;
    
    private GPushServiceConnection serviceConnection;
    
    private MessageCenter messageCenter = MessageCenter.getInstance();
    private PushWebSocketHandler socketHelper = new PushWebSocketHandler();
    
    /**
     * Binder callback handed to the service on connection; each raw message string the controller
     * receives is passed unchanged to socketHelper.
     */
    com.lormedex.feizao.websocket.aidl.IGPushMessageCallback.Stub messageCallback = new com.lormedex.feizao.websocket.aidl.IGPushMessageCallback.Stub() {
        @Override
        public void onMessage(String msg) throws RemoteException {
            socketHelper.handleMessage(msg);
        }
    };
    
    private GPushManager() {
    }
    
    /**
     * Lazily creates the one shared manager, taking the lock only while no instance exists yet.
     */
    public static GPushManager getInstance() {
        if (instance == null) {
            synchronized (GPushManager.class) {
                if (instance == null) {
                    instance = new GPushManager();
                }// end inner if
            }// end synchronized
        }// end if
        return instance;
    }// end getInstances
    
    public void bindService(Context context) {
        LogUtils.info(TAG, "bindMessageService  -------- ");
        this.context = context;
        serviceConnection = new GPushServiceConnection();
        Intent gafService = new Intent(this.context, GPushService.class);
        
        // Starting the service as well as binding keeps it running when no client stays bound, so
        // the socket it owns can outlive the binding.
        this.context.startService(gafService);
        this.context.bindService(gafService, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    public void sendMsg(String msg) {
        // With no network the message is dropped after a toast, and no connection attempt is made.
        if (!NetworkUtils.isNetworkAvailable(BaseApp.appContext)) {
            AndroidUtils.showToastRes(R.string.net_err_not_force);
        } else {
            try {
                // If the service was never bound, messageService is null here; the resulting
                // exception goes to the catch below, which shows the error toast and rebinds, but
                // the message itself is not resent.
                if (messageService.isConnected()) {
                    LogUtils.info(TAG, "sendMsg  -------- " + msg);
                    messageService.sendMsg(msg);
                } else {
                    AndroidUtils.showToastRes(R.string.server_error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AndroidUtils.showToastRes(R.string.server_error);
                // Uses the context saved by a previous bindService, or the application context
                // when bindService was never called.
                bindService(context != null ? context.getApplicationContext() : BaseApp.appContext);
            }
        }
    }
    
    /**
     * 是否已连接
     */
    public boolean isConnected() {
        // Returns false when the service is not bound yet or the remote call fails.
        try {
            if (messageService != null) {
                LogUtils.debug(TAG, "connect ------------" + "disConnect ", true);
                return messageService.isConnected();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public void connect(String ip, String port) {
        // ip and port are saved even when the service is not bound, so onServiceConnected can open
        // this connection once the binding arrives.
        this.ip = ip;
        this.port = port;
        try {
            Log.e(TAG, "connect  mIMessageService ---- " + messageService + "  ip : " + ip);
            if (messageService != null) {
                LogUtils.debug(TAG, "connect ------------ ", true);
                Log.d(TAG, "connect ------------ " + "ip : " + ip + " port: " + port);
                // The session and user id are read from the PHPSESSID and uid cookies held by
                // NetworkManager at the moment of the call.
                messageService.connect(ip, port, NetworkManager.getInstance().getCookieValue("PHPSESSID"), NetworkManager.getInstance().getCookieValue("uid"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public void setHeartbeatEnabled(boolean enabled) {
        try {
            if (messageService != null) {
                messageService.setKeepAlive(enabled);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 重新连接服务
     */
    public void reConnect(String ip, String port) {
        this.ip = ip;
        this.port = port;

        try {
            if (messageService != null) {
                LogUtils.debug(TAG, "connect ------------ ", true);
                LogUtils.debug(TAG, "connect ------------ " + "ip : " + ip + " port: " + port);
                // Unlike connect, the full URL is built here in the calling process, and the
                // service only receives the finished string.
                String url = buildPushUrl(ip, port);
                messageService.reConnect(url);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 断开连接
     */
    public void disconnect() {
        try {
            if (messageService != null) {
                LogUtils.debug(TAG, "connect ------------" + "disConnect ", true);
                messageService.disconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    class GPushServiceConnection implements ServiceConnection {
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            messageService = com.lormedex.feizao.websocket.aidl.IGPushService.Stub.asInterface(service);
            try {
                // The callback is registered before connecting, so the controller already holds
                // the receiver when the socket starts delivering messages.
                messageService.registerMessageCallback(messageCallback);
                // Connects automatically only when connect or reConnect has already set ip and a
                // non-empty PHPSESSID cookie exists; otherwise nothing connects until connect is
                // called again.
                if (ip != null && !TextUtils.isEmpty(NetworkManager.getInstance().getCookieValue("PHPSESSID"))) {
                    messageService.connect(ip, port, NetworkManager.getInstance().getCookieValue("PHPSESSID"), NetworkManager.getInstance().getCookieValue("uid"));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the proxy cleared, connect, reConnect, disconnect, isConnected and
            // setHeartbeatEnabled skip their remote call until the service binds again, while
            // sendMsg goes to its rebind path.
            messageService = null;
        }
    }

    /**
     * Fills Constants.PUSH_MESSAGE_URL with ip, port, session id and user id in that order; a
     * missing PHPSESSID cookie becomes "xxx" and a missing uid becomes "-1", so neither reaches
     * the URL as null.
     */
    private String buildPushUrl(String ip, String port) {
        String sid = NetworkManager.getInstance().getCookieValue("PHPSESSID");
        String userId = NetworkManager.getInstance().getCookieValue("uid");

        if (sid == null) {
                sid = "xxx";
        }
        if (userId == null) {
                userId = "-1";
        }

        return String.format(Constants.PUSH_MESSAGE_URL, ip, port, sid, userId);
    }
    
}
