/*
 * Handles a plain push tap: a tap made inside the app is ignored, and from outside it logs an open
 * event and starts the splash screen.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.feizao.activities.SplashActivity
import com.gj.basemodule.common.OperationHelper

class DefaultPush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {
    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) {
            return
        }
        OperationHelper.build().onEvent("OpenPushUser")

        Intent(context, SplashActivity::class.java).run {
            // Starting an activity from a non-activity context requires NEW_TASK.
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(this)
        }
    }
}
