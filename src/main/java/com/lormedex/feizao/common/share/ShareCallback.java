/*
 * ShareManager calls onStart when the share SDK starts, then onCancel, onError or onSuccess as the
 * SDK reports, always with its own action code.
 */
package com.lormedex.feizao.common.share;

import androidx.annotation.Nullable;

/**
 * The course of one share; action is the platform code of ShareManager (1 WeChat, 2 Moments,
 * 3 Weibo, 4 QQ, 5 Qzone).
 */
public interface ShareCallback {

    void onStart(int action);

    void onCancel(int action);

    void onError(int action, @Nullable Throwable errorInfo);

    void onSuccess(int action);
}
