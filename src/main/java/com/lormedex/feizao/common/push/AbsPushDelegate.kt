/*
 * Base for push handlers: it holds the context and message and, by default, posts a notification
 * with the message title and content and the app logo as its large image.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import com.lormedex.feizao.R
import com.lormedex.feizao.receiver.PushNotificationClickReceiver

abstract class AbsPushDelegate(private val context: Context, private val message: PushMessage) : IPushInterface {
    protected val handler = Handler(Looper.getMainLooper())
    /**
     * Built on first use; the message rides along as a Parcelable extra for the click receiver,
     * and subclasses reuse this intent.
     */
    val intent: Intent by lazy {
        Intent(context, PushNotificationClickReceiver::class.java).apply {
            putExtra("extra_push_message", message as Parcelable)
        }
    }

    override fun proceed() {
        PushNotifications.notify(context, intent, message.title, message.content, BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo))
    }
}
