/*
 * An immutable connection target: all five fields are final and set only in the constructor, so a
 * new server means a new instance. Nothing rejects null, so followUid, host and flowerHost can be
 * null.
 */
package com.lormedex.feizao.live.model;

/**
 * Where the room socket lives: the message server and the gift (flower) server, and the uid the
 * connection follows into the room, if any.
 */
public class WebSocketAddress {
    public final String host;
    public final int port;
    public final String flowerHost;
    public final int flowerPort;
    public final String followUid;

    public WebSocketAddress(String host, int port, String flowerHost, int flowerPort, String followUid) {
        this.host = host;
        this.port = port;
        this.flowerHost = flowerHost;
        this.flowerPort = flowerPort;
        this.followUid = followUid;
    }
}
