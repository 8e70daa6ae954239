package com.lormedex.oauth

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

/**
 * The login screen's third-party authorizations. Each emits nothing when the platform's app is
 * missing (after its tip).
 */
class SocialLoginManager(private val activity: Activity) {

    private val umShareAPI: UMShareAPI = UMShareAPI.get(activity)

    fun authorizeQq(): Observable<OAuthResult> = authorize(QQOAuth(activity, umShareAPI))

    fun authorizeWeibo(): Observable<OAuthResult> = authorize(SinaOAuth(activity, umShareAPI))

    fun authorizeWechat(): Observable<OAuthResult> {
        if (!isWechatInstall(activity, umShareAPI)) {
            return Observable.empty()
        }
        return OAuthObservable(umShareAPI, SHARE_MEDIA.WEIXIN, activity)
    }

    private fun authorize(oauth: IOAuthInterface): Observable<OAuthResult> {
        if (!oauth.isAppInstall()) {
            return Observable.empty()
        }
        return oauth.start()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        umShareAPI.onActivityResult(requestCode, resultCode, data)
    }

    fun release() {
        umShareAPI.release()
    }
}
