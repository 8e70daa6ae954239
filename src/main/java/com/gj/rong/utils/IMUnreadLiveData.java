/*
 * Holds the unread IM count in one process-wide LiveData, so every observer sees the same value;
 * it holds no value until the first one is set.
 */
package com.gj.rong.utils;

import androidx.lifecycle.MutableLiveData;

/**
 * The IM unread count, published by RongCloudDelegate.refreshUnreadCount.
 */
public class IMUnreadLiveData extends MutableLiveData<Integer> {

    private static final IMUnreadLiveData INSTANCE = new IMUnreadLiveData();

    public static IMUnreadLiveData getInstance() {
        return INSTANCE;
    }
}
