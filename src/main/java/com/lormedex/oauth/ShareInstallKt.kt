/*
 * Install checks for login platforms, each taking the activity and the shared UMShareAPI. The QQ
 * and WeChat checks ask the SDK whether the app is present and show a string-resource toast when
 * it is not. The Sina check instead sets a new share config whose auth type depends on the app
 * being present.
 */
package com.lormedex.oauth

import android.app.Activity
import com.lormedex.feizao.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import tv.zenlemex.core.util.AndroidUtils

/**
 * Returns true without checking anything.
 */
fun isAlipayInstall(): Boolean {
    return true
}

fun isQQInstall(activity: Activity, api: UMShareAPI): Boolean {
    val install = api.isInstall(activity, SHARE_MEDIA.QQ)
    if (!install) {
        AndroidUtils.showToastRes(R.string.uninstall_qq_tip)
    }
    return install
}

fun isWechatInstall(activity: Activity, api: UMShareAPI): Boolean {
    val install = api.isInstall(activity, SHARE_MEDIA.WEIXIN)
    if (!install) {
        AndroidUtils.showToastRes(R.string.uninstall_weixin_tip)
    }
    return install
}

/**
 * Always returns true, and replaces the API's share config as a side effect: auth type 2 without
 * the app, 1 with it.
 */
fun isSinaInstall(activity: Activity, api: UMShareAPI): Boolean {
    val install = api.isInstall(activity, SHARE_MEDIA.SINA)
    val config = UMShareConfig()
    // Without the Weibo app, fall back to the other auth type
    if (!install) {
        config.setSinaAuthType(2)
    } else {
        config.setSinaAuthType(1)
    }
    api.setShareConfig(config)
    return true
}
