/*
 * Value object for a dialog waiting in the room, with type and url fixed at construction. equals
 * and hashCode both compare type and url, so LiveFullDialogQueue.contains can spot a task that is
 * already waiting.
 */
package com.lormedex.feizao.live.model;

/**
 * A dialog waiting to be shown in the room; equal tasks (same type and url) are queued once.
 */
public class LiveDialogShowTask {
    public final int type;
    public final String url;

    public LiveDialogShowTask(int type, String url) {
        this.type = type;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveDialogShowTask)) return false;
        LiveDialogShowTask other = (LiveDialogShowTask) o;
        return type == other.type && (url == null ? other.url == null : url.equals(other.url));
    }

    @Override
    public int hashCode() {
        // Matches equals, and a null url adds 0: type 2 with a null url hashes to 31 * 2 = 62.
        return 31 * type + (url == null ? 0 : url.hashCode());
    }
}
