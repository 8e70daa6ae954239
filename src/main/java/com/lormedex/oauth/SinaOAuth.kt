/*
 * Weibo login provider. isAppInstall asks the SDK directly and shows a resource toast when Weibo
 * is missing, returning false. It does not use isSinaInstall, so no auth type is configured here.
 * start builds an OAuthObservable for SHARE_MEDIA.SINA.
 */
package com.lormedex.oauth

import android.app.Activity
import com.lormedex.feizao.R
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import tv.zenlemex.core.util.AndroidUtils

class SinaOAuth(private val activity: Activity, private val umShareAPI: UMShareAPI) : IOAuthInterface {

    override fun isAppInstall(): Boolean {
        val isIntall = umShareAPI.isInstall(activity, SHARE_MEDIA.SINA)
        if (!isIntall) {
            AndroidUtils.showToastRes(R.string.not_intall_weibo)
        }
        return isIntall
    }

    override fun start(): Observable<OAuthResult> {
        return OAuthObservable(umShareAPI, SHARE_MEDIA.SINA, activity) as Observable<OAuthResult>
    }
}
