/*
 * Wraps an OkHttp WebSocket for push messages: connect opens a socket with this object as OkHttp's
 * listener, and each callback is forwarded to the listener passed to the constructor. Failures,
 * unexpected closes and failed sends go through scheduleReconnect, which posts a delayed message
 * to reconnectHandler. That message rebuilds the URL from baseUrl, userId and clientId and calls
 * reconnect, which closes the old socket and client before connecting again. restartCount ties
 * these paths together: onOpen zeroes it, each scheduled retry raises it, and restart skips its
 * work while the count is between 2 and 4.
 */
package com.gj.basemodule.websocket.client;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import android.text.TextUtils;
import com.gj.basemodule.R;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.NetWorkChangeManger;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.AndroidUtils;

public abstract class BaseWebSocketClient extends WebSocketListener {
    protected final String TAG = BaseWebSocketClient.class.getSimpleName();

    private WebSocketListener listener;

    /**
     * The listener may be null; every forwarding call checks it, and a null listener also stops
     * scheduleReconnect.
     */
    public BaseWebSocketClient(WebSocketListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the listener makes later failures skip reconnection, and removing all handler
     * messages cancels any pending retry or count reset; the socket itself stays open unless
     * closeConnection is also called.
     */
    public void destroy() {
        listener = null;
        reconnectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 要连接到服务器的url
     */
    private String url;
    private OkHttpClient client;
    /**
     * 正在通信的web socket 对象
     */
    private WebSocket webSocket;


    /**
     * 发起websocket连接
     */
    public synchronized void connect(String wsUri) {
        // With no network the call does nothing, leaving any existing socket and url untouched.
        if(NetWorkChangeManger.build(AndroidUtils.getContext()).isNoNetworkFlag()){
            return;
        }


        LogUtils.debug(TAG, "start----- wsUri" + wsUri);
        LogUtils.debug(TAG, "start----- mUrl" + url);
        LogUtils.debug(TAG, "mWebSocket1111 ---- " + webSocket);

        if (wsUri == null) {
            return;
        }
        // A different URL closes the current socket first, which nulls webSocket so that a new one
        // is created below; with the same URL and a live socket, the existing socket is kept.
        if (!wsUri.equals(url)) {
            closeConnection();
        }
        url = wsUri;

        // The client is built lazily because closeWithCode shuts down its dispatcher and clears
        // the field.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        if (webSocket == null) {
            Request request = new Request.Builder()
                    .url(wsUri)
                    .build();
            // Passing this routes OkHttp's callbacks to the overrides below, which forward them to
            // listener.
            webSocket = client.newWebSocket(request, this);
        }
        LogUtils.debug(TAG, "mWebSocket22222 ---- " + webSocket);
    }

    /**
     * 回复服务器的心跳
     */
    public void sendCallHeartbeat() {
        // If no socket exists, webSocket.send throws a NullPointerException that the catch
        // absorbs; unlike send, no reconnect is scheduled.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "callHeartbeat");
            webSocket.send(jsonRequest.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启socket服务
     */
    public synchronized void restart(String wsUri) {
        // 根据重启次数避免不必要的重启
        if (restartCount > 1 && restartCount < 5) {
            // A count of 2 to 4 means scheduleReconnect has already queued retries, so the request
            // is dropped; the initial 5, the 0 right after an open and the 1 after the delayed
            // reset all pass. For example, after two scheduled retries the count is 2 and restart
            // returns here.
            return;
        }
        // Setting the count to 1 and removing any queued retry lets the immediate reconnect below
        // replace the pending one.
        restartCount = 1;
        reconnectHandler.removeMessages(RESTART_MESSAGE);
        LogUtils.debug(TAG, "reStart wsUri:" + wsUri);
        reconnect(wsUri);
    }

    /**
     * 启动断线重连机制
     */
    public synchronized void reconnect(String wsUri) {
        LogUtils.debug(TAG, "failReStart wsUri");
        if (wsUri == null) {
            return;
        }
        // Setting url first means connect sees the same address and skips its own close.
        url = wsUri;
        // Closing with 1000 also sets manualClose and shuts down the client, so connect starts
        // with a fresh client and socket.
        closeWithCode(NORMAL_CLOSE_CODE);
        connect(wsUri);
    }

    /**
     * 发送心跳
     */
    public void sendHeartBeat() {
        LogUtils.info(TAG, "sendHeartBeat ------ ");
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("cmd", "ping");
            webSocket.send(jsonRequest.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送信息到服务器
     */
    public synchronized boolean send(String message) {
        // Returns false if called before connect or after a close, because webSocket is null then.
        boolean sendResult = webSocket != null && webSocket.send(message);
        // OkHttp's send returns false when the socket is closing, closed or failed, or when its
        // outgoing queue is full; a null socket is treated as a failure too.
        if (!sendResult) {
            //发送失败，进行断线重连
            scheduleReconnect();
        }
        return sendResult;
    }


    /**
     * 关闭链接
     */
    public void closeConnection() {
        closeWithCode(NORMAL_CLOSE_CODE);
    }

    public void closeWithCode(int code) {
        // While manualClose is set, onMessage drops any frames that still arrive, until onOpen or
        // onClosed resets it.
        manualClose = true;
        LogUtils.info(TAG, "close ------ ---- code: " + code + "  mWebSocket : " + webSocket);
        if (webSocket != null) {
            // webSocket is set to null right after the close frame is queued, so connect can
            // create a new socket without waiting for onClosed.
            webSocket.close(code, "");//发送websocket断开的消息
            webSocket = null;
        }
        if (client != null) {
            //发送完关闭消息后再关闭线程
            client.dispatcher().executorService().shutdown();
            // Clearing the client makes the next connect build a new one, because a shut-down
            // executor rejects new tasks.
            client = null;
        }
    }

    /**
     * 使用原来的服务器地址重连
     */
    public void restartCurrent() {
        // With a null url the count is still reset and pending retries are cancelled, but
        // reconnect then returns without connecting.
        restart(url);
    }

    /**
     * 关闭代码常量(app 主动关闭)
     */
    public static final int NORMAL_CLOSE_CODE = 1000;
    /**
     * 关闭代码, endpoint shutdown
     */
    public static final int GOING_AWAY_CODE = 1001;


    /**
     * socket链接是否正常
     */
    public boolean connected;
    /**
     * socket 手动关闭标志
     */
    private boolean manualClose;

    /**
     * connected becomes true in onOpen and false in onClosed or onFailure; it stays true through
     * onClosing.
     */
    public boolean isConnected() {
        return connected;
    }


    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        LogUtils.info(TAG, "onOpen ------ response---- " + response.message());
        // Zeroing the count and scheduling MSG_RESET_COUNT for 3 s later means a stable connection
        // ends at 1, which restart accepts, while failures within those 3 s are counted from 0.
        restartCount = 0;
        reconnectHandler.removeMessages(RESTART_MESSAGE);
        reconnectHandler.sendEmptyMessageDelayed(MSG_RESET_COUNT, 3 * 1000);
        if (listener != null) {
            listener.onOpen(webSocket, response);
        }
        connected = true;
        // Clearing manualClose here turns message forwarding back on for the new socket.
        manualClose = false;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        LogUtils.info(TAG, "onMessage ------  text : " + text);
        // Frames that arrive after a local close, or after onClosing, are not forwarded.
        if (listener != null && !manualClose) {
            listener.onMessage(webSocket, text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        if (listener != null && !manualClose) {
            listener.onMessage(webSocket, bytes);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        LogUtils.info(TAG, "onClosing ------code: " + code);
        // Setting manualClose stops any later frames from being forwarded once the peer starts
        // closing.
        manualClose = true;

        if (listener != null) {
            listener.onClosing(webSocket, code, reason);
        }

        //意外断开原因，除了正常断开和客户端主动断开，则认为其他原因都是意外断开，则重连
        if (code != NORMAL_CLOSE_CODE && code != 1005) {
            // 1005 is the WebSocket code for a close frame without a status, so a 1001 going-away
            // close reaches this reconnect while 1000 and 1005 do not.
            scheduleReconnect();
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        LogUtils.info(TAG, "onClosed ------code: " + code);
        // manualClose is reset so that frames from a later socket are forwarded.
        manualClose = false;

        if (listener != null) {
            listener.onClosed(webSocket, code, reason);
        }

        connected = false;

    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);

        // An EOFException failure is handled like any other failure: the listener is called,
        // connected is cleared, and a reconnect is scheduled.
        if (t instanceof EOFException) {
            LogUtils.info(TAG, "onFailure ------ end of stream");
        }

        if (listener != null) {
            listener.onFailure(webSocket, t, response);
        }

        connected = false;

        // Cancelling the pending reset keeps the raised count when a socket fails within 3 s of
        // opening, so repeated quick failures still reach the toast at 3 and the restart guard.
        reconnectHandler.removeMessages(MSG_RESET_COUNT);
        scheduleReconnect();
    }


    /**
     * Message codes for reconnectHandler: the first triggers a reconnect and the second resets
     * restartCount to 1.
     */
    private static final int RESTART_MESSAGE = 1;
    private static final int MSG_RESET_COUNT = 2;

    /**
     * 重连次数
     */
    public int restartCount = 5;
    /**
     * 重连地址是否带上重连参数
     */
    public boolean reconnectFlag = false;

    /**
     * 重连间隔
     */
    private static int restartDelay = 1000 * 2;

    /**
     * 重连
     */
    @SuppressLint("HandlerLeak")
    private Handler reconnectHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this client,
        // so retries run on that thread, and that thread must have a Looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESTART_MESSAGE:
                    // The URL is rebuilt only once clientId is set, which buildPushUrl does on
                    // first use; otherwise the last url is reused. reconnectFlag passes 1 as the
                    // extra reconnect parameter.
                    if (clientId != null) {
                        if (reconnectFlag) {
                            url = buildPushUrl(baseUrl, userId, "1");
                        } else {
                            url = buildPushUrl(baseUrl, userId, "");
                        }
                    }

                    reconnect(url);
                    break;
                case MSG_RESET_COUNT:
                    // This runs 3 s after onOpen unless destroy or onFailure cancels it first.
                    restartCount = 1;
                    break;
            }
        }
    };

    private void scheduleReconnect() {
        // Without a network no retry is queued and the count is not raised.
        if(NetWorkChangeManger.build(AndroidUtils.getContext()).isNoNetworkFlag()){
            return;
        }


        LogUtils.info(TAG, "failToReStart ------ RESTART_COUNT : " + restartCount
        );
        LogUtils.info(TAG, "failToReStart ------ URL : " + url
        );

        if (listener == null) {
            LogUtils.info(TAG, "failToReStart ------ 回调为空，说明destroy了，就不再重连");
            return;
        }

        // Counting from 0 after an open, the toast appears on the fourth scheduled retry, when the
        // count has reached 3.
        if (restartCount == 3) {
            showNetError();
        }
        // Each failure posts another RESTART_MESSAGE after restartDelay (2000 ms) without removing
        // earlier ones, so several failures can queue several reconnects.
        reconnectHandler.sendEmptyMessageDelayed(RESTART_MESSAGE, restartDelay);
        restartCount++;
        LogUtils.info(TAG, "failToReStart ------ 重连 :" + url
        );
    }

    public void showNetError() {
        AndroidUtils.showToast(AndroidUtils.getString(R.string.net_err_not_force));
    }

    /**
     * 域名
     */
    public String baseUrl;

    /**
     * 用户ID
     */
    public String userId;

    public String clientId;

    public String userType;

    public String buildPushUrl(String baseUrl, String userId, String thRoom) {

        // Null clientId and userType are replaced by defaults, and those defaults stay in the
        // fields for later calls.
        if (clientId == null) {
            clientId = "xxx";
        }
        if (userType == null) {
            userType = "-1";
        }
        // An empty or null thRoom selects the four-argument template; otherwise thRoom is passed
        // as a fifth argument to the reconnect template.
        if (TextUtils.isEmpty(thRoom)) {
            return String.format(Constants.PUSH_MESSAGE_URL, baseUrl, userId, clientId, userType);
        } else {
            return String.format(Constants.PUSH_MESSAGE_RE_URL, baseUrl, userId, clientId, userType, thRoom);
        }

    }
}
