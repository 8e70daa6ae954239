/*
 * Immutable event carrying a single int height, set once at construction.
 */
package com.lormedex.feizao.live.model.event;

public class OnBottomFragmentHeightChangedEvent {
    private int height;

    public OnBottomFragmentHeightChangedEvent(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
