/*
 * Runs a UnionPay payment. pay() requests order parameters from the user API on the io scheduler,
 * extracts the "data" string from the JSON reply, and startPay() opens the UnionPay SDK activity
 * with it. The outcome does not come back through a callback here. checkPayResult() reads the
 * result the SDK stored and forwards it to RxPay.
 */
package com.lormedex.feizao.common.pay

import android.content.Intent
import com.chinapay.mobilepayment.activity.MainActivity
import com.chinapay.mobilepayment.global.ResultInfo
import com.chinapay.mobilepayment.utils.Utils
import com.lormedex.feizao.user.api.UserApiService
import com.gj.rong.network.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.util.AndroidUtils

internal class UnionPayDelegate(
        private val payType: Int,
        private val isNeedAppId: Boolean = false
) : IPayInterface {

    val json = "{\n" +
            "\t\"Version\": \"20140728\",\n" +
            "\t\"MerId\": \"MERCHANT_ID_PLACEHOLDER\",\n" +
            "\t\"MerOrderNo\": \"100089067\",\n" +
            "\t\"TranDate\": \"20190821\",\n" +
            "\t\"TranTime\": \"095420\",\n" +
            "\t\"OrderAmt\": 1000,\n" +
            "\t\"BusiType\": \"0001\",\n" +
            "\t\"MerBgUrl\": \"http:\\/\\/pay.example\\/unionPay\\/notify\",\n" +
            "\t\"RemoteAddr\": \"203.0.113.10\",\n" +
            "\t\"Signature\": \"SIGNATURE_PLACEHOLDER\"\n" +
            "}"

    override fun buyVip(money: String) {

    }

    override fun pay(money: String) {
        val userApiService = UserApiService.getInstance()
        userApiService.getUnionPayParam(money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<String>() {
                    // Runs on the main thread because of observeOn above, so startPay launches the
                    // activity from there.
                    override fun onNext(t: String) {
                        val data = try {
                            val jsonObject = JSONObject(t)
                            // getString throws if "data" is missing, and JSONObject throws on a body
                            // that is not JSON; both are reported as a failed payment.
                            jsonObject.getString("data")
                        } catch (e: JSONException) {
                            RxPay.onNext(PayResult(3, payType, false))
                            // Returning here skips startPay, so a bad body yields one failure
                            // result and no SDK screen.
                            return
                        }

                        startPay(data)
                    }

                })
    }

    /**
     * @param orderInfo 商户从银联获取的订单信息
     */
    fun startPay(orderInfo: String) {
        LogUtils.debug("startPay", "getPackageName() : " + AndroidUtils.getPackageName() + " ---  Utils.packageName :  " + Utils.packageName)
        val intent = Intent()
        intent.putExtra("orderInfo", orderInfo)

        /* mode参数说明 00 表示正式环境； 01表示测试环境*/
        intent.putExtra("mode", "00")

        // Needed because the activity is started from the context returned by
        // AndroidUtils.getContext(), which need not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        intent.setClass(AndroidUtils.getContext(), MainActivity::class.java)
        AndroidUtils.getContext().startActivity(intent)
    }

    /**
     * Always reports false, whatever is installed on the device.
     */
    override fun isAppInstall(): Boolean = false

    // 读取银联 SDK 保存的支付结果并发送出去
    fun checkPayResult() {
        val resultInfo = Utils.getResultInfo()
        if (resultInfo != null) {
            // A null or empty response code emits nothing.
            if (resultInfo.respCode == null || resultInfo.respCode == "") return

            // Success needs both code "0000" and non-null order info. With "0000" and null order
            // info, nothing is emitted. Any other code, for example "1234", emits PayResult(3,
            // payType, false).
            if (resultInfo.respCode == "0000") {

                if (ResultInfo.getOrderInfo() != null) {
                    RxPay.onNext(PayResult(3, payType, true))
                }

            } else {
                RxPay.onNext(PayResult(3, payType, false))
            }

        }


    }


}
