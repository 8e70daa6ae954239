/*
 * Routes taps on chat pushes to the conversation list. Inside the app it opens the list at once,
 * or the login screen when not logged in. From outside it logs an open event and, if logged in,
 * opens the main screen and then, 100 ms later on the main thread, the list; otherwise it starts
 * the splash screen.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.feizao.activities.SplashActivity
import com.lormedex.feizao.android.util.Navigator
import com.gj.basemodule.common.OperationHelper
import com.gj.rong.activity.RongConversationListActivity

class IMPush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {
    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) {
            if (PushNotifications.isLogin()) {
                toMessageActivity(context)
            } else {
                Navigator.openLogin(context, false)
            }
        } else {
            OperationHelper.build().onEvent("OpenPushUser")

            if (PushNotifications.isLogin()) { // 判断是否已经登录
                PushNotifications.toMainActivity(context)
                // The delay lets the main screen start first, so the list opens above it.
                handler.postDelayed({ toMessageActivity(context) }, 100)
            } else {
                val intent = Intent(context, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    private fun toMessageActivity(context: Context) {
        val tIntent = Intent()
        tIntent.setClass(context, RongConversationListActivity::class.java)
        tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // SINGLE_TOP reuses the list if it is already on top instead of stacking a second copy.
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(tIntent)
    }
}
