/*
 * Forwards two interface calls to renamed open hooks, so subclasses override onPageLoaded and
 * onRechargeFinished. A subclass that overrides onLoadUrlFinished or onPaySuccess without calling
 * super skips those hooks.
 */
package com.lormedex.feizao.common.jsbridge

import com.lormedex.feizao.common.share.ShareEntity

/**
 * A WebViewCallback for hosts that act on a few calls only: each call does nothing unless it is
 * overridden. A finished load is reported as onPageLoaded, a finished payment as
 * onRechargeFinished.
 */
abstract class JsBridgeCallback : WebViewCallback {
    override fun onLoadUrlFinished(isSuccess: Boolean, url: String?, title: String?) {
        onPageLoaded(isSuccess, url, title)
    }

    open fun onPageLoaded(isSuccess: Boolean, url: String?, urlTitle: String?) {}

    override fun onPaySuccess(payType: Int) {
        onRechargeFinished(payType)
    }

    /**
     * Receives the pay type unchanged under the name cashOrCoin: onPaySuccess(1) becomes
     * onRechargeFinished(1).
     */
    open fun onRechargeFinished(cashOrCoin: Int) {}

    override fun goBack() {}

    override fun onShare() {}

    override fun setShareData(shareData: ShareEntity) {}

    override fun onTitle(title: String) {}

    override fun changeMenuButton(title: String, url: String) {}

    override fun onCoinChanged(diff: Int) {}

    override fun refreshCoin(coin: String) {}

    override fun refreshPackage(payType: Int) {}
}
