/*
 * Holds one process-wide leak watcher: initRefWatcher stores it, and getRefWatcher returns it, or
 * null before init.
 */
package com.gj.basemodule.common;

import com.squareup.leakcanary.RefWatcher;

public class AppUtils {


    private static RefWatcher mRefWatcher;

    /**
     * 内存泄漏检测器
     *
     * @param refWatcher
     */
    public static void initRefWatcher(RefWatcher refWatcher) {
        mRefWatcher = refWatcher;
    }

    public static RefWatcher getRefWatcher() {
        return mRefWatcher;
    }


}
