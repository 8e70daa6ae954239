/*
 * Adapts OkHttp's WebSocketListener to a PushController.PushSocketListener. The owner installs the
 * listener with setListener, and each socket event is forwarded to it. Both a clean close and a
 * failure reach the listener as onClose, so it sees one closing signal whichever way the socket
 * ends.
 */
package com.gj.basemodule.websocket.service;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The push socket's events, handed on to the PushController's listener: open, each text frame,
 * and close (also after a failure).
 */
class GPushWebSocketHandler extends WebSocketListener {

    /**
     * Stays null until setListener is called; events that arrive before then are dropped by the
     * null checks.
     */
    private PushController.PushSocketListener listener;

    void setListener(PushController.PushSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if (listener != null) {
            listener.onOpen();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (listener != null) {
            listener.onTextMessage(text);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // The error and the response are not passed on; a failure looks the same to the listener
        // as a normal close.
        if (listener != null) {
            listener.onClose();
        }
    }
}
