/*
 * Opens a pushed link when its notification is tapped. The route depends on whether the app is in
 * the foreground and whether the user is logged in.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.activities.SplashActivity
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.share.ShareEntity
import com.gj.basemodule.common.OperationHelper

/**
 * 通过url跳转
 */
class UrlPush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {

    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        val activityName =
            FeizaoApp.getCurrentActivity()?.get()?.localClassName.orEmpty()
        // With no current activity the name is empty, so the flag passed to UrlActivity is false.
        val isLiveCamera = activityName.contains("LiveCameraStreamActivity")
        val url = message.url
        val entity = ShareEntity()
        entity.title = message.title
        entity.imageUrl = message.imageUrl
        entity.content = message.content
        entity.link = message.link
        // In the foreground, a logged-in user goes straight to UrlActivity. Otherwise the login
        // screen opens and this link is not opened.
        if (isInApp) { // App在前台
            if (PushNotifications.isLogin()) {
                UrlActivity.start(context, url, isLiveCamera, -1, entity)
            } else {
                Navigator.openLogin(context, false)
            }
        } else { // App被杀掉，App启动时，跳转页面
            // 统计打开推送登录用户数量
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifications.isLogin()) {
                PushNotifications.toMainActivity(context)
                // The main activity is started first. UrlActivity follows 100 ms later on the
                // delegate's handler, so it is launched after the main activity.
                handler.postDelayed(
                    {
                        UrlActivity.start(
                            context,
                            url,
                            isLiveCamera,
                            -1,
                            entity,
                            fromBackground = true
                        )
                    }, 100
                )
            } else {
                // A user who is not logged in gets only the splash screen. FLAG_ACTIVITY_NEW_TASK
                // is required when the context is not an Activity.
                val intent = Intent(context, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
