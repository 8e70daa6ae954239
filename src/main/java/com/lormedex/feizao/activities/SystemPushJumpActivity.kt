/*
 * Handles taps on system push notifications. It takes a JSON payload from the intent's data URI,
 * or else from the "JMessageExtra" extra, and parses it on an io thread into a PushMessage. While
 * parsing, it reports the open to JPush. On the main thread it hands the message to
 * PushMessageDelegate.clickPush, along with whether other activities were alive, and then
 * finishes. onCreate and onNewIntent both lead to handleOpenPush, so a reused instance handles
 * each new notification.
 */
package com.lormedex.feizao.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.common.push.PushMessage
import com.lormedex.feizao.common.push.PushMessageDelegate
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import tv.zenlemex.core.util.JsonUtils

/** 用来处理系统推送跳转的 Activity  */
class SystemPushJumpActivity : Activity() {

    companion object {
        /** 推送消息的 ID，用于统计  */
        private const val KEY_MSG_ID = "msg_id"
        /** 厂商 ID  */
        private const val KEY_WITH_PUSH_SDK = "rom_type"
        /** 系统通知标题  */
        private const val KEY_TITLE = "n_title"
        /** 系统通知内容  */
        private const val KEY_CONTENT = "n_content"
        /**
         * 系统通知扩展字段
         */
        private const val KEY_EXTRAS = "n_extras"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleOpenPush()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleOpenPush reads `intent`, so without this it would parse the notification that
        // first created the activity.
        setIntent(intent)

        handleOpenPush()
    }

    /**
     * 处理通知跳转
     */
    private fun handleOpenPush() {
        // Read before any parsing so that clickPush sees the state at the moment the notification
        // was opened; this screen itself is one of the app's activities.
        val isInApp = FeizaoApp.activityCount > 1
        Logger.d("isInApp: $isInApp")
        Logger.i("点击系统推送")

        var intentJson: String? = null
        // A non-null data URI wins, and the extras are then not read.
        if (intent.data != null) {
            intentJson = intent.data!!.toString()
        }
        // 没有 data 时从 extras 中读取
        if (TextUtils.isEmpty(intentJson) && intent.extras != null) {
            intentJson = intent.extras!!.getString("JMessageExtra")
        }
        if (TextUtils.isEmpty(intentJson)) {
            // Returns before subscribing, so neither clickPush nor the finish calls in the
            // observer run.
            return
        }

        Observable.just(intentJson)
            .map { json ->
                val jsonObject = JSONObject(json)
                // Missing keys yield defaults instead of throwing; only malformed JSON makes the
                // map throw, which reaches onError.
                val msgId = jsonObject.optString(KEY_MSG_ID)
                val romType = jsonObject.optInt(KEY_WITH_PUSH_SDK).toByte()
                val title = jsonObject.optString(KEY_TITLE)
                val content = jsonObject.optString(KEY_CONTENT)
                val extras = jsonObject.optString(KEY_EXTRAS)
                // n_extras is itself a JSON string; the title and content it produces are
                // overwritten with the notification's own fields.
                val pushMessage = JsonUtils.getInstance().fromJson(extras, PushMessage::class.java).apply {
                    this.title = title
                    this.content = content
                }

                // 上报统计数据
                JPushInterface.reportNotificationOpened(applicationContext, msgId, romType)

                pushMessage
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PushMessage> {
                override fun onComplete() {
                    // Observable.just emits one item and then completes, so this runs after onNext
                    // has called clickPush.
                    finish()
                }

                override fun onNext(t: PushMessage) {
                    PushMessageDelegate().clickPush(this@SystemPushJumpActivity, t, isInApp)
                    // Passing 0, 0 turns off the window animation for the transition that follows.
                    overridePendingTransition(0, 0)
                }

                override fun onError(e: Throwable) {
                    finish()
                }

                override fun onSubscribe(d: Disposable) {
                }

            })

    }

    /**
     * Maps a rom_type byte to a channel name, and any unlisted value falls back to "jpush".
     */
    private fun getPushSDKName(whichPushSDK: Byte) =
        when (whichPushSDK) {
            0.toByte() -> "jpush"
            1.toByte() -> "xiaomi"
            2.toByte() -> "huawei"
            3.toByte() -> "meizu"
            4.toByte() -> "oppo"
            8.toByte() -> "fcm"
            else -> "jpush"
        }
}
