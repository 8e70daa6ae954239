/*
 * Sends each payment request to a per-channel delegate, built lazily so channels never used are
 * never created. Alipay and WeChat calls first check that the app is installed and show a toast
 * instead of paying if it is not.
 */
package com.lormedex.feizao.common.pay

import android.app.Activity
import com.lormedex.feizao.R
import tv.zenlemex.core.util.AndroidUtils

class PayDelegate(
        private val activity: Activity,
        payType: Int
) {

    /**
     * All four delegates share the constructor's payType; only the Alipay one needs the Activity.
     */
    private val alipay: AlipayDelegate by lazy { AlipayDelegate(activity, payType) }
    private val weChatPay: WechatPayDelegate by lazy { WechatPayDelegate(payType) }
    private val qqPay: QQPayDelegate by lazy { QQPayDelegate(payType) }
    private val unionPay: UnionPayDelegate by lazy { UnionPayDelegate(payType) }

    fun normalAlipay(order: String) {
        if (!alipay.isAppInstall()) {
            AndroidUtils.showToastRes(R.string.uninstall_alipay_tip)
            return
        }
        alipay.pay(order)
    }

    fun vipAlipay(order: String) {
        if (!alipay.isAppInstall()) {
            AndroidUtils.showToastRes(R.string.uninstall_alipay_tip)
            return
        }
        alipay.buyVip(order)
    }

    fun normalWechatPay(order: String) {
        if (!weChatPay.isAppInstall()) {
            AndroidUtils.showToastRes(R.string.uninstall_weixin_tip)
            return
        }
        weChatPay.pay(order)
    }

    fun vipWechatPay(order: String) {
        if (!weChatPay.isAppInstall()) {
            AndroidUtils.showToastRes(R.string.uninstall_weixin_tip)
            return
        }
        weChatPay.buyVip(order)
    }

    fun normalQQPay(order: String) {
        // Unlike Alipay and WeChat, a missing QQ app just returns here, with no toast.
        if (!qqPay.isAppInstall()) return

        qqPay.pay(order)
    }

    fun unionPay(money: String) {
        unionPay.pay(money)
    }

    /**
     * Reading unionPay here creates that delegate on the first call, even if no union payment was
     * made.
     */
    fun onResume() {
        unionPay.checkPayResult()
    }


}
