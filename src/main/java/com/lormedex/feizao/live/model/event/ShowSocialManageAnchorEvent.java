/*
 * Immutable event bundling a mid, a seat position and the flags ban and meControl; all four are
 * set together by the constructor and only read afterwards.
 */
package com.lormedex.feizao.live.model.event;

public class ShowSocialManageAnchorEvent {
    private String mid;
    private int position;
    private boolean ban;
    private boolean meControl;

    public ShowSocialManageAnchorEvent(String mid, int position, boolean ban, boolean meControl) {
        this.mid = mid;
        this.position = position;
        this.ban = ban;
        this.meControl = meControl;
    }

    public String getMid() {
        return mid;
    }

    public int getPosition() {
        return position;
    }

    public boolean isBan() {
        return ban;
    }

    public boolean isMeControl() {
        return meControl;
    }
}
