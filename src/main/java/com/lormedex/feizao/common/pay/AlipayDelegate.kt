/*
 * Starts Alipay payments for the payType given at construction. Each entry point asks
 * UserApiService for an order, passes its str to the Alipay SDK's PayTask and reads the outcome on
 * the UI scheduler. AlipayObserver turns that outcome into a PayResult published through RxPay, so
 * callers learn the result from RxPay, not from a return value.
 */
package com.lormedex.feizao.common.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.lormedex.feizao.R
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.model.AlipayResult
import com.lormedex.feizao.user.api.UserApiService
import com.lormedex.feizao.user.model.AlipayData
import com.lormedex.oauth.isAlipayInstall
import com.orhanobut.logger.Logger
import tv.zenlemex.core.util.AndroidUtils

class AlipayDelegate(
        private val activity: Activity,
        private val payType: Int
) : IPayInterface {

    override fun isAppInstall(): Boolean = isAlipayInstall()

    override fun buyVip(money: String) {
        // Because subscribeOn applies upstream, the map step runs on AppSchedulers.io, which keeps
        // the SDK call off the UI thread.
        UserApiService.getInstance()
                .getAlipayByMoney(money)
                .map(::payWithAlipay)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.ui)
                .subscribe(AlipayObserver(payType))

    }

    override fun pay(payId: String) {
        UserApiService.getInstance()
                .getAlipayByPayId(payId)
                .map(::payWithAlipay)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.ui)
                .subscribe(AlipayObserver(payType))
    }

    /**
     * Needs the Activity given to the constructor; the second pay argument asks the SDK to show
     * its loading UI.
     */
    private fun payWithAlipay(data: AlipayData): AlipayResult {
        val payTask = PayTask(activity)
        // 调用支付服务进行支付操作
        val result = payTask.pay(data.str, true)
        return AlipayResult(result)
    }


    private class AlipayObserver(private val payType: Int) : ApiObserver<AlipayResult>() {
        override fun onNext(result: AlipayResult) {
            Logger.i("支付宝支付结果：$result")
            // Status 8000 still reports isSuccess false, only with its own toast; any other status
            // shows the SDK's memo text.
            when (result.resultStatus) {
                ALIPAY_STATE_SUCCESS ->
                    RxPay.onNext(PayResult(0, payType = payType, isSuccess = true))
                ALIPAY_STATE_CHECKING -> {
                    AndroidUtils.showToastRes(R.string.me_ali_pay_ing)
                    RxPay.onNext(PayResult(0, payType = payType, isSuccess = false))

                }
                else -> {
                    AndroidUtils.showToast(result.memo)
                    RxPay.onNext(PayResult(0, payType = payType, isSuccess = false))
                }
            }

        }


    }

}
