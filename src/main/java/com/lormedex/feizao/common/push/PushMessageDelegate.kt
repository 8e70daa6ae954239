/*
 * Routes a push message to a handler chosen by its type code, either to process it on arrival or
 * to react to a notification tap. A tap is also reported to JPush by message id.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import cn.jpush.android.api.JPushInterface
import tv.zenlemex.core.util.AndroidUtils

class PushMessageDelegate {
    private fun getDelegate(context: Context, message: PushMessage): IPushInterface? {
        // A type with no case here, such as 3, yields null, so no handler runs. clickPush still
        // reports the open.
        return when (message.type) {
            PushType.DEFAULT -> DefaultPush(context, message)
            PushType.LIVE -> LivePush(context, message)
            PushType.URL -> UrlPush(context, message)
            PushType.IM -> IMPush(context, message)
            else -> null
        }
    }

    fun proceed(context: Context, message: PushMessage) {
        getDelegate(context, message)?.proceed()
    }

    fun clickPush(context: Context, data: PushMessage, isInApp: Boolean) {
        getDelegate(context, data)?.onClickPush(context, data, isInApp)
        // 统计推送打开数量
        JPushInterface.reportNotificationOpened(AndroidUtils.getContext(), data.msgId)
    }

}
