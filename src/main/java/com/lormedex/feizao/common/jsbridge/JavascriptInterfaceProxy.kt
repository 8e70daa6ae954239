/*
 * Forwards every bridge call unchanged to the IJavascriptInterface it wraps. It passes each
 * argument straight through and returns getCameraStatus's string as it is. Every override repeats
 * @JavascriptInterface because WebView checks for the annotation on the methods of the registered
 * object's class. The interface's annotations are not inherited, so a method missing it here is
 * hidden from script.
 */
package com.lormedex.feizao.common.jsbridge

import android.webkit.JavascriptInterface
import org.json.JSONException

/**
 * The delegate receives every call on the WebView bridge thread, and any exception it throws
 * propagates back out through the proxy.
 */
class JavascriptInterfaceProxy(private val delegate: IJavascriptInterface) : IJavascriptInterface {
    @JavascriptInterface
    override fun aUGF5WithPrivateMsg(money: String) {
        delegate.aUGF5WithPrivateMsg(money)
    }

    @JavascriptInterface
    override fun alipay(payId: String) {
        delegate.alipay(payId)
    }

    @JavascriptInterface
    override fun bindAUGF5() {
        delegate.bindAUGF5()
    }

    @JavascriptInterface
    override fun changeMenuButton(title: String, url: String) {
        delegate.changeMenuButton(title, url)
    }

    @JavascriptInterface
    override fun gameCoinPay(params: String) {
        delegate.gameCoinPay(params)
    }

    /**
     * The delegate's string becomes the script-side return value with no conversion.
     */
    @JavascriptInterface
    override fun getCameraStatus(): String {
        return delegate.getCameraStatus()
    }

    @JavascriptInterface
    override fun goBack() {
        delegate.goBack()
    }

    @JavascriptInterface
    override fun goPersonInfo(uid: String) {
        delegate.goPersonInfo(uid)
    }

    @JavascriptInterface
    override fun mountPreview(userInfo: String) {
        delegate.mountPreview(userInfo)
    }

    @JavascriptInterface
    override fun needLogin() {
        delegate.needLogin()
    }

    @JavascriptInterface
    override fun onEffectPreview(effectInfo: String) {
        delegate.onEffectPreview(effectInfo)
    }

    @JavascriptInterface
    override fun onEvent(event: String) {
        delegate.onEvent(event)
    }

    @JavascriptInterface
    override fun onShare() {
        delegate.onShare()
    }

    @JavascriptInterface
    override fun openBrowserWithUrl(url: String) {
        delegate.openBrowserWithUrl(url)
    }

    @JavascriptInterface
    override fun qqPay(orderNo: String) {
        delegate.qqPay(orderNo)
    }

    @JavascriptInterface
    override fun refreshBroadcastCard() {
        delegate.refreshBroadcastCard()
    }

    @JavascriptInterface
    override fun refreshCoin(num: String) {
        delegate.refreshCoin(num)
    }

    @JavascriptInterface
    override fun refreshPackage() {
        delegate.refreshPackage()
    }

    @JavascriptInterface
    override fun roomDetail(rid: String) {
        delegate.roomDetail(rid)
    }

    @JavascriptInterface
    override fun setShareData(shareInfo: String) {
        delegate.setShareData(shareInfo)
    }

    /**
     * The checked JSONException is still declared here, so the override keeps the interface's
     * contract for Java callers.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    override fun startChinaPayOrder(money: String) {
        delegate.startChinaPayOrder(money)
    }

    @JavascriptInterface
    override fun successClose() {
        delegate.successClose()
    }

    @JavascriptInterface
    override fun toBrowserDownload(url: String) {
        delegate.toBrowserDownload(url)
    }

    @JavascriptInterface
    override fun toPay(orderNo: String) {
        delegate.toPay(orderNo)
    }

    @JavascriptInterface
    override fun toUrl(url: String) {
        delegate.toUrl(url)
    }

    @JavascriptInterface
    override fun toWeiXinAuthorize() {
        delegate.toWeiXinAuthorize()
    }

    @JavascriptInterface
    override fun toWeiXinBindPublic() {
        delegate.toWeiXinBindPublic()
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    override fun updateMyInfo(userInfo: String) {
        delegate.updateMyInfo(userInfo)
    }

    @JavascriptInterface
    override fun userDetail(uid: String) {
        delegate.userDetail(uid)
    }

    /**
     * This is the last pass-through. A method added to IJavascriptInterface must also be
     * overridden here or the class will not compile, and it needs the annotation to reach script.
     */
    @JavascriptInterface
    override fun wUGF5WithPrivateMsg(money: String) {
        delegate.wUGF5WithPrivateMsg(money)
    }
}
