/*
 * Immutable event pairing an int position with a boolean lock flag, both set once in the
 * constructor.
 */
package com.lormedex.feizao.live.model.event;

public class LockEvent {
    private int position;
    private boolean lock;

    public LockEvent(int position, boolean lock) {
        this.position = position;
        this.lock = lock;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLock() {
        return lock;
    }
}
