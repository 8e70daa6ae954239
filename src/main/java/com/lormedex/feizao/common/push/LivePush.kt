/*
 * Handles live-room pushes. proceed loads the push image and posts the notification with it once
 * it is ready as a bitmap; if loading fails, no notification is posted. A tap inside the app opens
 * the room directly, first finishing a live player that is on top. From outside the app it opens
 * the main screen, then the room after 100 ms. Without login, each path goes to login or splash
 * instead.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.activities.SplashActivity
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.model.event.JumpLiveEvent
import com.orhanobut.logger.Logger
import com.gj.basemodule.common.OperationHelper
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.image.ImageManager
import tv.zenlemex.core.image.listener.ImageLoadListener
import java.util.HashMap

class LivePush(private val context: Context, private val message: PushMessage) : AbsPushDelegate(context, message) {

    override fun proceed() {
        try {
            // An exception while starting the load is only logged, and nothing is posted.
            ImageManager.getInstance().builder()
                    .load(message.imageUrl)
                    .transformations(*intArrayOf(2))
                    .listener(object : ImageLoadListener {
                        override fun onLoadStarted(drawable: Drawable?) {

                        }

                        override fun onLoadCleared(drawable: Drawable?) {

                        }

                        override fun onResourceReady(drawable: Drawable?) {
                            Logger.d("加载完成:$drawable")
                            // Only a BitmapDrawable yields a bitmap for the notification; other
                            // drawable types are dropped without a notification.
                            if (drawable is BitmapDrawable) {
                                PushNotifications.notify(context, intent, message.title, message.content, drawable.bitmap)
                            }
                        }

                        override fun onLoadFailed(drawable: Drawable?) {
                            Logger.i("推送图片加载失败")
                        }
                    })
                    .into(context, null)
        } catch (e : Exception) {
            Logger.e(e, e.message ?: "null")
        }
    }

    /**
     * 点击直播间推送
     */
    override fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean) {
        if (isInApp) { // 在 App 内
            Logger.d("在App内")
            if (PushNotifications.isLogin()) {
                // The check is false when there is no current activity, since the safe call chain
                // then yields null.
                if (FeizaoApp.getCurrentActivity()?.get()?.localClassName?.contains("LiveMediaPlayerActivity") == true) {
                    // The live player on top is closed first, so the new room opens in its place
                    // rather than above it.
                    FeizaoApp.getCurrentActivity().get()!!.finish()
                }

                toLiveMedialPlayerActivity(message, context)
            } else {
                Navigator.openLogin(context, false)
            }
        } else {
            Logger.d("不在App内")
            OperationHelper.build().onEvent("OpenPushUser")
            if (PushNotifications.isLogin()) {
                PushNotifications.toMainActivity(context)
                //延时跳转至直播间
                handler.postDelayed({ toLiveMedialPlayerActivity(message, context) }, 100)
            } else {
                val tIntent = Intent(context, SplashActivity::class.java)
                tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(tIntent)
            }
        }
    }

    private fun toLiveMedialPlayerActivity(message: PushMessage, context: Context) {
        // The event is posted before navigating, so subscribers receive it ahead of the room
        // opening.
        EventBus.getDefault().post(JumpLiveEvent())
        // 传递的用户参数
        val map = HashMap<String, String>()
        map["rid"] = message.rid
        // The private flag wins: only non-private rooms whose rid passes Utils.isSocialLive open
        // as social rooms, and all others open as normal live rooms.
        if (message.isPrivate) {
            Navigator.getInstance().openPrivateLiveRoom(context, map)
        } else if (Utils.isSocialLive(message.rid)) {
            Navigator.openSocialRoomDefault(context, message.rid)
        } else {
            Navigator.openLiveRoom(context, map)
        }
    }
}
