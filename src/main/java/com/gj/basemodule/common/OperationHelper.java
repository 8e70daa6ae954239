/*
 * Builds analytics records and hands them to ReportUploader. Each method that does something fills
 * a fresh UserAction.Info with its arguments and, where needed, the current user id and device id.
 * It then stamps a report time in whole seconds and wraps everything in a UserAction. onEvent goes
 * to reportStat, and the other filled-in methods go to reportPfm. build() returns one shared
 * instance that holds no state of its own, so calls may come in any order.
 */
package com.gj.basemodule.common;

import com.gj.basemodule.model.UserAction;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ReportUploader;
import com.gj.basemodule.settings.AppSettings;
import com.gj.basemodule.utils.DeviceUtils2;

import tv.zenlemex.core.util.AndroidUtils;


public class OperationHelper {
    /**
     * Stays null until the first build() call creates the instance.
     */
    private static OperationHelper mOperationHelper = null;

    private OperationHelper() {
    }

    public static OperationHelper build() {
        // The second check inside the lock stops a thread that waited on the lock from creating
        // another instance after the first thread already did.
        if (mOperationHelper == null) {
            synchronized (OperationHelper.class) {
                if (mOperationHelper == null) {
                    mOperationHelper = new OperationHelper();
                }
            }
        }
        return mOperationHelper;
    }

    public void onEvent(String event) {
        // Shorthand for an event with no room and no mid, so both fields end up null in the
        // record.
        onEvent(event, null);
    }

    public void onEvent(String event, String rid) {
        onEvent(event, rid, null);
    }

    public void onEvent(String event, final String rid, String mid) {
        UserAction.Info info = new UserAction.Info();
        info.roomId = rid;
        // A logged-out user is reported as uid "0", whatever id the user config still holds.
        if (AppSettings.getInstance().logged) {
            info.uid = UserInfoConfig.getInstance().id;
        } else {
            info.uid = "0";
        }
        info.mid = mid;
        // Report time is whole seconds because integer division drops the milliseconds, so 5999 ms
        // becomes 5.
        long time = System.currentTimeMillis() / 1000;
        ReportUploader.reportStat(new UserAction(time, event, info));
    }


    public void onEventHttp(long time, int httpCode, String url) {
        UserAction.Info info = new UserAction.Info();
        // The caller's time travels as a decimal string in the payload, separate from the report
        // timestamp computed below.
        info.time = String.valueOf(time);
        info.httpCode = String.valueOf(httpCode);
        info.url = url;
        info.deviceId = DeviceUtils2.getDeviceId(AndroidUtils.getContext());
        long reportTimeSeconds = System.currentTimeMillis() / 1000;
        ReportUploader.reportPfm(new UserAction(reportTimeSeconds, "httpStatus", info));
    }

    public void onEventOpenTime(long startTime, String tag) {
        UserAction.Info info = new UserAction.Info();
        // An id of "0" is left out of the payload rather than sent, unlike onEventCpuMem and
        // onEventSendGift, which copy the id as it is.
        if (!"0".equals(UserInfoConfig.getInstance().id)) {
            info.uid = UserInfoConfig.getInstance().id;
        }
        info.time = String.valueOf(startTime);
        info.deviceId = DeviceUtils2.getDeviceId(AndroidUtils.getContext());
        long reportTimeSeconds = System.currentTimeMillis() / 1000;

        ReportUploader.reportPfm(new UserAction(reportTimeSeconds, tag, info));
    }

    public void onEventLiveTime(long enterTime, String rid, String tag) {
        UserAction.Info info = new UserAction.Info();
        if (!"0".equals(UserInfoConfig.getInstance().id)) {
            info.uid = UserInfoConfig.getInstance().id;
        }
        info.time = String.valueOf(enterTime);
        // The room goes into rid here, not roomId as in onEvent.
        info.rid = rid;
        long time = System.currentTimeMillis() / 1000;

        ReportUploader.reportPfm(new UserAction(time, tag, info));
    }

    public void onEventCpuMem(String cpu, String memory, String tag) {
        UserAction.Info info = new UserAction.Info();
        info.uid = UserInfoConfig.getInstance().id;
        info.cpu = cpu;
        info.memory = memory;
        long time = System.currentTimeMillis() / 1000;
        ReportUploader.reportPfm(new UserAction(time, tag, info));
    }

    public void onEventWebLoad(long time, String tag) {
        UserAction.Info info = new UserAction.Info();
        info.time = String.valueOf(time);
        long reportTimeSeconds = System.currentTimeMillis() / 1000;

        ReportUploader.reportPfm(new UserAction(reportTimeSeconds, tag, info));
    }

    public void onEventSendGift(long time, String cmd, String tag) {
        UserAction.Info info = new UserAction.Info();
        info.uid = UserInfoConfig.getInstance().id;
        info.time = String.valueOf(time);
        info.cmd = cmd;

        long reportTimeSeconds = System.currentTimeMillis() / 1000;

        ReportUploader.reportPfm(new UserAction(reportTimeSeconds, tag, info));
    }

    // Intentionally a no-op.
    public void onEventPrivateLive(String event, String rid) {
    }

    // Intentionally a no-op.
    public void onEventTab(String event, String tab) {
    }

    // Intentionally a no-op.
    public void onOldEvent(String event) {
    }
}
