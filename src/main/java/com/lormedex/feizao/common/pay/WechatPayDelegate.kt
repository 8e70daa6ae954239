/*
 * Starts WeChat payments and reports their outcome. pay and buyVip fetch prepaid data from
 * UserApiService and build a PayReq with genPayReq. They then register the app and send the
 * request through a lazily created WeChat API, with errors going to ApiErrorObserver. The returned
 * intent goes through handleIntent, and checkPayResult turns the response into a PayResult on
 * RxPay.
 */
package com.lormedex.feizao.common.pay

import android.content.Intent
import com.lormedex.feizao.R
import com.lormedex.feizao.common.AppConstants
import com.lormedex.feizao.common.observer.ApiErrorObserver
import com.lormedex.feizao.user.api.UserApiService
import com.lormedex.feizao.user.model.WechatPrepaidData
import com.orhanobut.logger.Logger
import com.gj.basemodule.utils.EventLogUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.LinkedList
import org.apache.http.message.BasicNameValuePair
import tv.zenlemex.core.util.AndroidUtils

class WechatPayDelegate(
        private val payType: Int,
        private val isNeedAppId: Boolean = false) : IPayInterface {

    private val wechatPayApi: IWXAPI by lazy {
        // The app id is passed at creation only when isNeedAppId is set, but both pay paths call
        // registerApp with it before every send either way.
        WXAPIFactory.createWXAPI(AndroidUtils.getContext(), if (isNeedAppId) AppConstants.WEIXIN_APP_ID else null)
    }

    /**
     * Shows a not-installed toast as a side effect whenever the check returns false.
     */
    override fun isAppInstall(): Boolean {
        return wechatPayApi.isWXAppInstalled.also {
            if (!it) AndroidUtils.showToastRes(R.string.uninstall_weixin_tip)
        }
    }

    /**
     * Same flow as pay, but the prepaid order is looked up by amount instead of by an existing
     * order id.
     */
    override fun buyVip(money: String) {
        UserApiService.getInstance().getWechatPrepaidByMoney(money)
                .map { genPayReq(it) }
                .doOnNext {
                    wechatPayApi.registerApp(AppConstants.WEIXIN_APP_ID)
                    wechatPayApi.sendReq(it)
                }
                .subscribe(ApiErrorObserver(true))
    }

    override fun pay(payId: String) {
        UserApiService.getInstance().getWechatPrepaidOrder(payId)
                .map {
                    genPayReq(it)
                }
                .doOnNext {
                    wechatPayApi.registerApp(AppConstants.WEIXIN_APP_ID)
                    wechatPayApi.sendReq(it)
                }
                .subscribe(ApiErrorObserver(true))
    }

    /**
     * Must be given the intent the WeChat app returns with, so the handler receives the BaseResp
     * that checkPayResult reads.
     */
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) {
        wechatPayApi.handleIntent(intent, handler)
    }

    private fun genPayReq(data: WechatPrepaidData): PayReq {
        val req = PayReq()
        req.partnerId = data.partnerId
        req.prepayId = data.prepayId
        req.appId = data.appId
        req.packageValue = data.`package`
        req.nonceStr = data.noncestr
        req.timeStamp = data.timestamp
        // The delegate's payType is stored in extData as a decimal string, so 2 becomes "2".
        req.extData = payType.toString() // 标注的支付渠道
        val signParams = LinkedList<BasicNameValuePair>()
        signParams.add(BasicNameValuePair("appid", req.appId))
        signParams.add(BasicNameValuePair("noncestr", req.nonceStr))
        signParams.add(BasicNameValuePair("package", req.packageValue))
        signParams.add(BasicNameValuePair("partnerid", req.partnerId))
        signParams.add(BasicNameValuePair("prepayid", req.prepayId))
        signParams.add(BasicNameValuePair("timestamp", req.timeStamp))
        // The signature is copied from the prepaid data, and the name-value list above is only
        // written to the event log.
        req.sign = data.sign
        EventLogUtils.d("orion" ,signParams.toString())
        return req
    }

    /**
     * The payType argument shadows the constructor field, so the emitted result carries the
     * caller's value.
     */
    fun checkPayResult(resp: BaseResp, payType: Int) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Error code 0 means success. Any other code, and any response that is not a pay
            // command, emits a failed result.
            if (resp.errCode == 0) {
                RxPay.onNext(PayResult(1, payType, true))
            } else {
                RxPay.onNext(PayResult(1, payType, false))
            }
        } else {
            Logger.d("不是 COMMAND_PAY_BY_WX ，支付失败 ")
            RxPay.onNext(PayResult(1, payType, false))
        }

    }
}
