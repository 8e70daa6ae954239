/*
 * Extra key for a push message, plus a private activity class name.
 */
package com.lormedex.feizao.receiver

const val EXTRA_PUSH_MESSAGE: String = "extra_push_message"

private const val TASK_TOP = "com.lormedex.feizao.live.activities.LiveCameraStreamActivity"
