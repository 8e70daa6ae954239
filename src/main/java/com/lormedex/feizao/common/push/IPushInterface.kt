/*
 * Contract for push handlers: proceed shows the notification, and onClickPush reacts to a tap on
 * it.
 */
package com.lormedex.feizao.common.push

import android.content.Context

interface IPushInterface {
    fun proceed()
    fun onClickPush(context: Context, message: PushMessage, isInApp: Boolean)
}
