/*
 * Drives the recharge screen by loading balance and price options from the repository, reacting to
 * EventBus events for the chosen amount and payment channel, and creating a pay order whose id
 * goes to PayDelegate. The amount event must come before the channel event, since createOrder
 * sends whatever money holds at that moment. Results from RxPay are filtered here, and a success
 * shows a toast and reloads the data. Each Rx subscription is disposed on the view's ON_DESTROY.
 */
package com.lormedex.feizao.recharge

import androidx.lifecycle.Lifecycle
import com.lormedex.feizao.R
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.common.pay.PayDelegate
import com.lormedex.feizao.common.pay.PayResult
import com.lormedex.feizao.common.pay.RxPay
import com.gj.basemodule.utils.AppModeUtils
import com.orhanobut.logger.Logger
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AndroidUtils

class RechargePresenter(
    private val rechargeRepository: RechargeRepository,
    private val rechargeView: RechargeContract.View
) : RechargeContract.Presenter {

    /**
     * Built on first use, normally inside createOrder's response; the 8 here is the same value
     * registerPaySuccess filters results by.
     */
    val payDelegate: PayDelegate by lazy { PayDelegate(rechargeView.getActivityContext(), 8) }

    override var tmallUrl: String? = null

    /**
     * Set by createWXOrder or createZFBOrder just before createOrder, and read again only when the
     * order response arrives.
     */
    private var payType: RechargeType = RechargeType.ZHI_FU_BAO

    /**
     * Last amount from RechargeValueEvent; createOrder sends it unchanged, so it stays 0 until an
     * amount event arrives.
     */
    private var money = 0f


    /**
     * Subscribes to pay results as soon as the presenter is built, so a result is caught even
     * before loadData runs.
     */
    init {
        registerPaySuccess()
    }

    override fun loadData() {
        rechargeRepository.getRechargeInfo()
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(rechargeView.lifecycle, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<RechargeInfo>() {
                override fun onSuccess(response: RechargeInfo) {
                    tmallUrl = response.tmallUrl
                    // Each entry becomes (key, value, key × 100 grouped by thousands); for
                    // example, key "12.5" gives 1250 and the text "1,250".
                    val rechargeList = response.money.toList().map {
                        val result = it.first.toFloat() * 100
                        val format = DecimalFormat("#,###").format(result)
                        Triple(it.first, it.second, format)
                    }

                    rechargeView.refreshBalance(response.myCoin)
                    rechargeView.refreshList(rechargeList)
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRechargeBottomEvent(event: RechargeValueEvent) {
        money = event.value

        // toInt truncates, so 5000.9 also takes this path in debug mode.
        if (AppModeUtils.isDebugMode() && money.toInt() == 5000) {
            //测试模式下充值5000时直接走支付宝下单
            EventBus.getDefault().post(RechargeTypeEvent(RechargeType.ZHI_FU_BAO))

        } else {
            rechargeView.showBottomSheet()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRechargeTypeEvent(event: RechargeTypeEvent) {
        when (event.payType) {
            RechargeType.ZHI_FU_BAO -> createZFBOrder()
            else -> createWXOrder()
        }
    }


    private fun createWXOrder() {
        payType = RechargeType.WEI_XIN
        createOrder()
    }

    private fun createZFBOrder() {
        payType = RechargeType.ZHI_FU_BAO
        createOrder()
    }

    private fun registerPaySuccess() {
        RxPay.payResultObservable().filter {
            Logger.d("过滤支付结果:" + it)
            // Only successful results with pay type 8 pass, matching the PayDelegate built above.
            it.isSuccess && it.payType == 8
        }.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(rechargeView.lifecycle, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<PayResult>() {

                override fun onSuccess(payResult: PayResult) {
                    if (payResult.isSuccess) {
                        paySuccess()
                    }
                }
            })
    }


    private fun createOrder() {
        rechargeRepository.createPayOrder(money)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(rechargeView.lifecycle, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<PayOrder>() {
                override fun onSuccess(payOrder: PayOrder) {
                    if (payType == RechargeType.WEI_XIN) {
                        payDelegate.normalWechatPay(payOrder.payId)
                    } else {
                        payDelegate.normalAlipay(payOrder.payId)
                    }
                }
            })

    }

    private fun paySuccess() {
        AndroidUtils.showToastRes(R.string.recharge_success)
        // Reloading fetches the new balance and redraws the list.
        loadData()
    }


}
