/*
 * QQ login provider: the install check delegates to isQQInstall, which shows a toast when QQ is
 * missing, and start builds an OAuthObservable for SHARE_MEDIA.QQ on the given activity.
 */
package com.lormedex.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

class QQOAuth(private val activity: Activity, private val umShareAPI: UMShareAPI) : IOAuthInterface {

    override fun isAppInstall(): Boolean {
        return isQQInstall(activity, umShareAPI)
    }

    override fun start(): Observable<OAuthResult> {
        return OAuthObservable(umShareAPI, SHARE_MEDIA.QQ, activity) as Observable<OAuthResult>
    }
}
