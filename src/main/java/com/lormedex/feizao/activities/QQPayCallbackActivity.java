/*
 * Receives the QQ payment result when the app is called back, passes the incoming intent both to a
 * QQPayDelegate and to the QQ open API, and then closes itself at once. The open API calls back
 * onOpenResponse, which turns a payment response into a broadcast inside this package telling
 * whether the payment succeeded.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.common.pay.QQPayDelegate;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * 支付回调Acitivity, 接收QQ支付回调数据
 */
public class QQPayCallbackActivity extends Activity implements IOpenApiListener {

    public static final String PAY_BACK_ACTION = "pay_back";

    private IOpenApi openApi=null;

    private QQPayDelegate payIntentPayload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate sees each intent before the open API does, both here and in onNewIntent.
        payIntentPayload = new QQPayDelegate(-1);
        payIntentPayload.handleIntent(getIntent());
        openApi = OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID");
        //以openApi的方式处理自己的intent和listener
        openApi.handleIntent(this.getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        payIntentPayload.handleIntent(intent);
        // openApi is assigned only in onCreate, so this path relies on onCreate having run first.
        openApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        if (baseResponse instanceof PayResponse) {
            // Only PayResponse results are forwarded and other response types are dropped;
            // setPackage limits the broadcast to receivers in this app, and the ispay extra
            // carries isSuccess.
            Intent intent = new Intent(PAY_BACK_ACTION);
            intent.setPackage(getPackageName());
            if (baseResponse.isSuccess()) {
                intent.putExtra("ispay", true);
            }else{
                intent.putExtra("ispay", false);
            }
            sendBroadcast(intent);
        }
    }
}
