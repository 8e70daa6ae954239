/*
 * Handles taps on notifications the app posts itself. It reads the PushMessage extra and passes
 * it, with the PushNotifications.isInApp() flag, to a new PushMessageDelegate.
 */
package com.lormedex.feizao.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lormedex.feizao.common.push.PushMessage
import com.lormedex.feizao.common.push.PushMessageDelegate
import com.lormedex.feizao.common.push.PushNotifications

/**
 * Target of the notifications the app posts itself: hands the clicked push to its delegate.
 */
class PushNotificationClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without the extra is ignored, and nothing is opened.
        val message = intent.getParcelableExtra<PushMessage>(EXTRA_PUSH_MESSAGE) ?: return
        PushMessageDelegate().clickPush(context, message, PushNotifications.isInApp())
    }
}
