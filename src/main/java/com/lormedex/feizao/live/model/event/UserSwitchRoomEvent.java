/*
 * Immutable event carrying a single room id, rid, fixed at construction.
 */
package com.lormedex.feizao.live.model.event;

public class UserSwitchRoomEvent {
    private String rid;

    public UserSwitchRoomEvent(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }
}
