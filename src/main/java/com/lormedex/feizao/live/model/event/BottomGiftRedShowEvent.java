/*
 * An event carrying one show flag, fixed in the constructor and read through isShow.
 */
package com.lormedex.feizao.live.model.event;

public class BottomGiftRedShowEvent {
    private boolean show;

    public BottomGiftRedShowEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
