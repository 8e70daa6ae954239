/*
 * Runs a QQ wallet payment. pay() fetches prepaid data from the user API, builds a PayApi request
 * from it and hands that request to the mobile QQ client. handleIntent() later turns the reply QQ
 * sends back into a PayResult on RxPay. Every result carries the payType given at construction,
 * and isAppInstall() is the check to run before pay(). The IOpenApi handle is created on first use
 * and shared by all three methods.
 */
package com.lormedex.feizao.common.pay

import android.content.Intent
import com.lormedex.feizao.R
import com.lormedex.feizao.common.observer.ApiErrorObserver
import com.lormedex.feizao.user.api.UserApiService
import com.lormedex.feizao.user.model.QQPrepaidData
import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.IOpenApiListener
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.tencent.mobileqq.openpay.data.base.BaseResponse
import com.tencent.mobileqq.openpay.data.pay.PayApi
import com.tencent.mobileqq.openpay.data.pay.PayResponse
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import tv.zenlemex.core.util.AndroidUtils

internal class QQPayDelegate(private val payType: Int) : IPayInterface {
    /**
     * QQ 支付回调 Url scheme
     */
    private val callbackScheme = "mqqwalletYOUR_QQ_APP_ID"

    /**
     * Incremented after each request is built, so one instance sends serials "1", "2", "3" and so
     * on, and a new delegate starts again at 1.
     */
    private var paySerial = 1 // QQ支付序列号

    /**
     * Lazy, so the SDK handle is only created when a method first reads qqApi.
     */
    private val qqApiLazy = lazy {
        OpenApiFactory.getInstance(AndroidUtils.getContext(), "YOUR_QQ_APP_ID")
    }

    private val qqApi: IOpenApi get() = qqApiLazy.value

    override fun buyVip(money: String) {

    }

    override fun pay(payId: String) {
        UserApiService.getInstance()
                .getQQPrepaid(payId)
                .map(Function { t: QQPrepaidData ->
                    // 得到qq支付的参数
                    val params = genQQPay(t)
                    var success: Boolean
                    // 检测qq支付的参数
                    if (params.checkParams()) {
                        qqApi.execApi(params) // 第三方打开QQ客户端并完成支付
                        success = true
                    } else {
                        success = false
                        AndroidUtils.showToastRes(R.string.pay_param_error)
                    }
                    // Only true passes the filter below, so the observer gets a value just when QQ
                    // was launched; a failed parameter check ends in a toast and no emission.
                    success
                })
                .filter(Predicate<Boolean> { it })
                .subscribe(ApiErrorObserver(true))
    }

    /**
     * SDK接收Mobile QQ返回的情况,
     * 在Activity中接收回调的地方调用该方法即可
     */
    fun handleIntent(intent: Intent) {
        // Only a PayResponse emits, as PayResult(2, payType, true or false); any other
        // BaseResponse type is dropped.
        qqApi.handleIntent(intent, object : IOpenApiListener {//当用户在手机qq上完成支付后返回到应用时, 会收到手机qq返给客户端的结果应答
            override fun onOpenResponse(baseResponse: BaseResponse) {
                if (baseResponse is PayResponse) {
                    if (baseResponse.isSuccess) {
                        RxPay.onNext(PayResult(2, payType, true))
                    } else {
                        RxPay.onNext(PayResult(2, payType, false))
                    }
                }
            }
        })
    }

    override fun isAppInstall(): Boolean {
        // Installation is checked before API support, so a missing client shows the uninstall
        // toast, not the version toast.
        if (!qqApi.isMobileQQInstalled) {
            AndroidUtils.showToastRes(R.string.uninstall_qq_tip)
            return false
        }
        if (!qqApi.isMobileQQSupportApi("pay")) {
            AndroidUtils.showToastRes(R.string.qq_version_lower)
            return false
        }
        return true
    }

    private fun genQQPay(data: QQPrepaidData): PayApi {
        val payApi = PayApi()
        payApi.appId = "YOUR_QQ_APP_ID"
        payApi.serialNumber = "" + paySerial++
        payApi.callbackScheme = callbackScheme
        payApi.tokenId = data.tokenId
        payApi.pubAcc = ""
        payApi.pubAccHint = ""
        payApi.nonce = data.nonce
        payApi.bargainorId = data.bargainorId
        payApi.sig = data.sig
        payApi.sigType = data.sigType
        try {
            // A timestamp that is not a valid long leaves timeStamp at the PayApi default, and the
            // request is still returned and checked.
            payApi.timeStamp = java.lang.Long.parseLong(data.timestamp)
        } catch (e: NumberFormatException) {
            // ignore
        }

        return payApi
    }
}
