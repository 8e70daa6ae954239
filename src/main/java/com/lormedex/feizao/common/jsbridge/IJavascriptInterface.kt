/*
 * Declares the methods a page's script may call on the app. Each one carries @JavascriptInterface,
 * which Android's WebView requires on API 17 and later before a method is reachable from script.
 * Every argument is a string, so structured values come in as text the implementer must parse.
 * WebView runs these calls on its own background bridge thread rather than the main thread.
 */
package com.lormedex.feizao.common.jsbridge

import android.webkit.JavascriptInterface
import org.json.JSONException

interface IJavascriptInterface {
    @JavascriptInterface
    fun aUGF5WithPrivateMsg(money: String)

    @JavascriptInterface
    fun alipay(payId: String)

    @JavascriptInterface
    fun bindAUGF5()

    @JavascriptInterface
    fun changeMenuButton(title: String, url: String)

    @JavascriptInterface
    fun gameCoinPay(params: String)

    /**
     * The only member that returns a value; the string goes back to the calling script as the
     * call's result.
     */
    @JavascriptInterface
    fun getCameraStatus(): String

    @JavascriptInterface
    fun goBack()

    @JavascriptInterface
    fun goPersonInfo(uid: String)

    @JavascriptInterface
    fun mountPreview(userInfo: String)

    @JavascriptInterface
    fun needLogin()

    @JavascriptInterface
    fun onEffectPreview(effectInfo: String)

    @JavascriptInterface
    fun onEvent(event: String)

    @JavascriptInterface
    fun onShare()

    @JavascriptInterface
    fun openBrowserWithUrl(url: String)

    @JavascriptInterface
    fun qqPay(orderNo: String)

    @JavascriptInterface
    fun refreshBroadcastCard()

    @JavascriptInterface
    fun refreshCoin(num: String)

    @JavascriptInterface
    fun refreshPackage()

    @JavascriptInterface
    fun roomDetail(rid: String)

    @JavascriptInterface
    fun setShareData(shareInfo: String)

    /**
     * The checked JSONException is declared so Java implementers and callers may throw and catch
     * it; updateMyInfo below does the same.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun startChinaPayOrder(money: String)

    @JavascriptInterface
    fun successClose()

    @JavascriptInterface
    fun toBrowserDownload(url: String)

    @JavascriptInterface
    fun toPay(orderNo: String)

    @JavascriptInterface
    fun toUrl(url: String)

    @JavascriptInterface
    fun toWeiXinAuthorize()

    @JavascriptInterface
    fun toWeiXinBindPublic()

    @JavascriptInterface
    @Throws(JSONException::class)
    fun updateMyInfo(userInfo: String)

    @JavascriptInterface
    fun userDetail(uid: String)

    @JavascriptInterface
    fun wUGF5WithPrivateMsg(money: String)
}
