/*
 * Adapts the social SDK's authorization callbacks to an RxJava observer. Each callback shows a
 * toast and logs. Completion is forwarded as onNext, and cancellation or failure as onError.
 * Nothing reaches the observer once the listener is disposed, and onComplete is never sent.
 * Disposal runs on the main thread and releases the UMShareAPI passed in.
 */
package com.lormedex.oauth

import tv.zenlemex.core.log.LogUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import tv.zenlemex.core.util.AndroidUtils

internal class OAuthListener
(private val umShareApi: UMShareAPI, private val observer: Observer<in OAuthResult>?, private val isDeleteOAuth: Boolean = false) : MainThreadDisposable(), UMAuthListener {
    private val TAG = "OAuthListener"

    override fun onComplete(platform: SHARE_MEDIA?, i: Int, data: Map<String, String>?) {
        AndroidUtils.showToast("授权完成")
        LogUtils.debug(TAG, "完成了渠道：" + platform + " 的授权")
        if (!isDisposed) {
            val request = OAuthResult()
            // With isDeleteOAuth set, the SDK data is ignored and an empty OAuthResult is still
            // emitted.
            if (!isDeleteOAuth) {
                request.openId = data?.get("openid")
                request.accessToken = data?.get("access_token")
                request.expiresIn = data?.get("expires_in")
                request.unionId = data?.get("unionid")
                request.platform = platform
                // Only WEIXIN gets a refresh token, and only SINA gets a uid and an expiration;
                // other platforms keep just the common fields.
                if (platform === SHARE_MEDIA.WEIXIN) {
                    request.refreshToken = data?.get("refresh_token")
                } else if (platform == SHARE_MEDIA.SINA) {
                    request.uid = data?.get("uid")
                    // Sina may return the token under either key
                    request.accessToken = data?.get("accessToken") ?: data?.get("access_token")
                    request.expiration = data?.get("expiration")
                }
            }

            observer?.onNext(request)
        }
    }

    override fun onCancel(platform: SHARE_MEDIA?, i: Int) {
        AndroidUtils.showToast("授权取消")
        if (!isDisposed) {
            observer?.onError(Exception("Canceled!!"))
        }
        LogUtils.debug(TAG, "渠道：" + platform + " 授权取消")
    }

    override fun onError(platform: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
        AndroidUtils.showToast("授权失败")
        if (!isDisposed) {
            // RxJava rejects a null error, so a missing throwable becomes a plain Exception.
            observer?.onError(throwable ?: Exception())
        }
        LogUtils.debug(TAG, "渠道：" + platform + " 授权失败")
    }

    override fun onStart(platform: SHARE_MEDIA?) {
        AndroidUtils.showToast("开始授权")
        LogUtils.debug(TAG, "开始渠道：" + platform + " 的授权")
    }

    override fun onDispose() {
        // Runs once, when the subscription is disposed, not when an authorization callback
        // arrives.
        umShareApi.release()
        LogUtils.debug(TAG, "释放了授权的相关操作")
    }
}
