package com.lormedex.feizao.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lormedex.feizao.common.AppConstants
import com.lormedex.feizao.common.pay.WechatPayDelegate
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Where WeChat hands back a payment's answer: it goes to RxPay under the pay type that the
 * request carried in extData.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, AppConstants.WEIXIN_APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        val payType = (resp as? PayResp)?.extData?.toIntOrNull() ?: 0
        WechatPayDelegate(payType).checkPayResult(resp, payType)
        finish()
    }
}
