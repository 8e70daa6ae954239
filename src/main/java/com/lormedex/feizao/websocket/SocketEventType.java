/*
 * name() is the value sent on the wire, so renaming a constant changes what the server receives.
 */
package com.lormedex.feizao.websocket;

/**
 * Room events the client reports over the room socket (LiveWebSocketManager.sendEvent); each is
 * sent as the command {"cmd":"sendEvent","type":name()}.
 */
public enum SocketEventType {
    FOLLOW,
    SHARE
}
