/*
 * Immutable event carrying one rid, fixed at construction and read by getRid.
 */
package com.lormedex.feizao.live.model.event;

public class WaitingUserLeaveRoomEvent {
    private String rid;

    public WaitingUserLeaveRoomEvent(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }
}
