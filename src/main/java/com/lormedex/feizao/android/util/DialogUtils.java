/*
 * Static helpers that build the app's alert dialogs through AlertDialogBuilder or
 * SimpleAlertDialog, plus a check that resumes stopped JPush delivery and, when system
 * notifications are off, prompts the user to open notification settings. checkPushNotification
 * reuses showResAlertDialog for that prompt.
 */
package com.lormedex.feizao.android.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lormedex.feizao.ui.dialog.AlertDialogBuilder;
import com.lormedex.feizao.ui.dialog.SimpleAlertDialog;
import cn.jpush.android.api.JPushInterface;

import com.lormedex.feizao.R;
import com.gj.basemodule.utils.DeviceUtils2;

public class DialogUtils {

    /**
     * Message and both button labels are string resource ids; the dialog is already shown when it
     * is returned.
     */
    public static Dialog showResAlertDialog(Context context, int messageId, int positiveId, int negativeId, DialogInterface.OnClickListener positiveCallback,
                                       DialogInterface.OnClickListener negativeCallback) {
        return new AlertDialogBuilder(context)
                .setMessage(messageId)
                .setPositiveButton(positiveId, positiveCallback)
                .setNegativeButton(negativeId, negativeCallback)
                .show();
    }

    /**
     * Same as showResAlertDialog but takes the message as text, while the button labels stay
     * resource ids.
     */
    public static Dialog showAlertDialog(Context context, String message, int positiveId, int negativeId, DialogInterface.OnClickListener positiveCallback,
                                    DialogInterface.OnClickListener negativeCallback) {
        return new AlertDialogBuilder(context)
                .setMessage(message)
                .setPositiveButton(positiveId, positiveCallback)
                .setNegativeButton(negativeId, negativeCallback)
                .show();
    }

    /**
     * Only creates the dialog; the caller has to show it.
     */
    public static Dialog createMessageDialog(Context context, String message) {
        return new SimpleAlertDialog(context, message).create();
    }

    /**
     * Push resumption runs first and does not depend on the notification check, so it happens even
     * when notifications are enabled.
     */
    public static void checkPushNotification(final Context context) {
        //如果状态是暂停
        if (JPushInterface.isPushStopped(context)) {
            //恢复
            JPushInterface.resumePush(context);
        }
        // 检测打开通知
        if (!DeviceUtils2.isNotificationEnabled(context)) {
            // The settings button hands off to DeviceUtils2.openNotificationSettings with the same
            // context, which the listener keeps until the user taps.
            showResAlertDialog(context, R.string.setting_open_notification_msg,
                    R.string.settings, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeviceUtils2.openNotificationSettings(context);
                        }
                    }, new DialogInterface.OnClickListener() {
                        // The cancel listener has no action of its own.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
    }
}
