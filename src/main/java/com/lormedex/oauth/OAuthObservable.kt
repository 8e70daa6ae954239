package com.lormedex.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.Observer

/**
 * Starts the platform's authorization when subscribed; its OAuthListener passes the answer on and
 * releases the SDK when disposed.
 */
internal class OAuthObservable(private val umShareAPI: UMShareAPI, private val platform: SHARE_MEDIA,
                               private val activity: Activity) : Observable<OAuthResult>() {

    override fun subscribeActual(observer: Observer<in OAuthResult>) {
        val listener = OAuthListener(umShareAPI, observer)
        observer.onSubscribe(listener)
        umShareAPI.doOauthVerify(activity, platform, listener)
    }
}
