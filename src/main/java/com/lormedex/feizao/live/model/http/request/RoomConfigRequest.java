/*
 * Extends RoomInfoRequest, so it sends the inherited rid plus an int share.
 */
package com.lormedex.feizao.live.model.http.request;

public class RoomConfigRequest extends RoomInfoRequest {
    public int share;
}
