/*
 * A single shared FIFO of LiveDialogShowTask objects. push appends at the tail without checking
 * for duplicates, so a caller that wants each task once must ask contains first. contains matches
 * through the task's equals. ArrayDeque rejects null, so push(null) throws NullPointerException.
 */
package com.lormedex.feizao.live.model;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The full-screen dialogs waiting to be shown in the room, first in first out.
 */
public class LiveFullDialogQueue {
    public static final LiveFullDialogQueue INSTANCE = new LiveFullDialogQueue();

    private final Deque<LiveDialogShowTask> tasks = new ArrayDeque<>();

    /**
     * The constructor is private, so INSTANCE is the only queue.
     */
    private LiveFullDialogQueue() {
    }

    public boolean contains(LiveDialogShowTask task) {
        return tasks.contains(task);
    }

    public void push(LiveDialogShowTask task) {
        tasks.addLast(task);
    }

}
