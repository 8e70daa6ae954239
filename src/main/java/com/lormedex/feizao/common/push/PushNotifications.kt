/*
 * Posts system notifications for pushes and answers two app-state questions: whether any activity
 * is counted as running, and whether a user is logged in. notify builds an auto-cancelling
 * notification whose tap sends the given intent as a broadcast. On Android O and later it
 * registers a channel keyed by the package name, then posts the notification under a random id.
 */
package com.lormedex.feizao.common.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.CalMainActivity
import com.gj.basemodule.settings.AppSettings
import java.util.UUID
import tv.zenlemex.core.util.AndroidUtils

class PushNotifications private constructor() {
    companion object {
        @JvmStatic
        fun isInApp(): Boolean {
            return FeizaoApp.activityCount > 0
        }

        fun isLogin(): Boolean {
            return AppSettings.getInstance().logged
        }

        fun notify(context: Context, intent: Intent, title: String, message: String, bitmap: Bitmap) {
            // step 1. construct Notification object
            val manager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The request code is random, so separate notifications rarely share one
            // PendingIntent. If they did, FLAG_UPDATE_CURRENT would make an earlier notification
            // carry the later intent's extras.
            val pendingIntent = getPaddingIntent(context, intent)

            // The package name serves as the channel id, matching the channel created below for
            // API 26 and later.
            val builder = NotificationCompat.Builder(context, context.packageName)
            builder.setSmallIcon(R.drawable.icon_notification)
            builder.setLargeIcon(bitmap)
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)

            builder.setTicker(message)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentTitle(title)
            builder.setContentText(message)
            builder.setContentIntent(pendingIntent)
            builder.setDefaults(Notification.DEFAULT_ALL)
            val notification = builder.build()
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            // Channels exist only from API 26. The platform accepts re-creating a channel with the
            // same id on each call, so no existence check is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    NotificationChannel(context.packageName, AndroidUtils.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                manager.createNotificationChannel(channel)
            }

            // step 2. post notification
            manager.notify(UUID.randomUUID().hashCode(), notification)
        }

        private fun getPaddingIntent(context: Context, intent: Intent): PendingIntent {
            return PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        }

        fun toMainActivity(context: Context) {
            CalMainActivity.start(context)
        }
    }
}
