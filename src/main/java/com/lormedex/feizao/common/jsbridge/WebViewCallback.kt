/*
 * UrlFragment calls the load and title methods from its web view clients, and
 * JavascriptInterfaceDelegate calls the others through main, so every call arrives on the UI
 * thread. JsBridgeCallback supplies empty defaults for all of them.
 */
package com.lormedex.feizao.common.jsbridge

import com.lormedex.feizao.common.share.ShareEntity

/**
 * What a web page of the app tells its host: page loads and titles, and the bridge calls that the
 * host acts on (back, share, pay, balance and package changes, the menu button).
 */
interface WebViewCallback {
    fun onLoadUrlFinished(isSuccess: Boolean, url: String?, title: String?)

    fun goBack()

    fun onShare()

    fun onPaySuccess(payType: Int)

    fun setShareData(shareData: ShareEntity)

    fun onTitle(title: String)

    fun changeMenuButton(title: String, url: String)

    fun onCoinChanged(diff: Int)

    fun refreshCoin(coin: String)

    fun refreshPackage(payType: Int)
}
