/*
 * Runs the push connection inside an Android Service and exposes it through the IGPushService
 * binder. Each binder method forwards directly to the PushController singleton fetched in
 * onCreate, so every bound client drives the same socket, and onBind hands the same binder to all
 * of them.
 */
package com.gj.basemodule.websocket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class GPushService extends Service {
    private static final String TAG = "GPushService";
    
    private PushController controller;
    private com.lormedex.feizao.websocket.aidl.IGPushMessageCallback messageCallback;
    
    /**
     * Static, so it keeps the last reconnect URL across service instances within the process.
     */
    private static String lastMessage;
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        controller = PushController.getInstance();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    
    com.lormedex.feizao.websocket.aidl.IGPushService.Stub binder = new com.lormedex.feizao.websocket.aidl.IGPushService.Stub() {
        
        @Override
        public void connect(String ip, String port, String session, String uid) throws RemoteException {
            // The port is passed in the controller parameter named sid, and the session id in
            // phpsession_id.
            controller.connectWithSession(ip, port, session, uid);
        }
        
        @Override
        public void reConnect(String url) throws RemoteException {
            lastMessage = url;
            controller.reconnect2(url);
        }
        
        @Override
        public void disconnect() throws RemoteException {
            controller.disconnect();
        }
        
        @Override
        public void registerMessageCallback(com.lormedex.feizao.websocket.aidl.IGPushMessageCallback callback) throws RemoteException {
            Log.e(TAG, "注册的回调 registerMessageCallback " + callback);
            // A later registration replaces the earlier callback, so only the most recently bound
            // client receives pushed messages.
            messageCallback = callback;
            controller.setMessageCallback(messageCallback);
        }
        
        @Override
        public boolean isConnected() throws RemoteException {
            return controller.isConnected();
        }
        
        @Override
        public void release() throws RemoteException {
            
        }
        
        @Override
        public void setKeepAlive(boolean enabled) throws RemoteException {
            // Sets the controller's inherited reconnectFlag.
            controller.setKeepAlive(enabled);
        }
        
        @Override
        public void sendMsg(String msg) throws RemoteException {
            // Returns as soon as the message is queued on the controller's handler thread; send
            // errors are not reported back to the caller.
            controller.sendMsg(msg);
        }
    };
}
