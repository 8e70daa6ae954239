/*
 * Every bridge method that touches views, screens or the host wraps its work in main, so the
 * page's call returns at once and the work runs later on the UI thread. getCameraStatus and the
 * JSON parse in updateMyInfo run on the caller's thread, because the page needs their answer or
 * their failure directly. The host is reached through the callback function on every call, so a
 * callback that is set or cleared later takes effect, and while there is none those calls do
 * nothing. The pay methods only start a payment, and the outcome comes back later through the
 * RxPay subscription made in init.
 */
package com.lormedex.feizao.common.jsbridge

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.common.pay.PayDelegate
import com.lormedex.feizao.common.pay.PayResult
import com.lormedex.feizao.common.pay.RxPay
import com.lormedex.feizao.common.share.ShareEntity
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.feizao.user.api.UserApiService
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.JsonUtils

/**
 * What a page of the app's H5 site asks of the screen that shows it, behind JavascriptInterfaceProxy:
 * pays through PayDelegate with the screen's pay type (a paid result, read from RxPay, goes to the
 * host as onPaySuccess), hands back, close, share data, the menu button, coins and the package to
 * the host's WebViewCallback, shares through UrlShareDelegate, and opens profiles, rooms, the login,
 * pages and the browser. Calls come on the web view's binder thread and run on the main thread.
 */
class JavascriptInterfaceDelegate(
        private val activity: FragmentActivity,
        owner: LifecycleOwner,
        private val payType: Int,
        private val javascriptCall: JavascriptCall,
        private val callback: () -> WebViewCallback?
) : IJavascriptInterface {

    /**
     * Built with the same payType that the RxPay filter below checks, so the payment this delegate
     * starts is the one reported to this host.
     */
    private val payDelegate = PayDelegate(activity, payType)
    /**
     * Keeps the share data that setShareData stores, which onShare then uses.
     */
    val shareDelegate = UrlShareDelegate()

    init {
        // Only successes carrying this delegate's payType get through, so failures and payments of
        // other pay types are ignored. The subscription is disposed at the owner's ON_DESTROY,
        // which is the view lifecycle when UrlFragment creates this delegate.
        RxPay.payResultObservable().filter { it.isSuccess && it.payType == payType }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<PayResult>() {
                    override fun onSuccess(payResult: PayResult) {
                        // callback() is read when the result arrives, so whichever host is set at
                        // that moment receives it.
                        callback()?.onPaySuccess(payType)
                    }
                })
    }

    /**
     * runOnUiThread runs the work at once if already on the UI thread and posts it otherwise, so
     * calls from the bridge thread return before the work is done.
     */
    private fun main(work: () -> Unit) = activity.runOnUiThread(work)

    /** From the host's onResume: a union pay's result is read on the way back from its screen. */
    fun onResume() = payDelegate.onResume()

    // The name hides text that is not decoded here, so nothing is made of it.
    override fun aUGF5WithPrivateMsg(money: String) {}

    override fun alipay(payId: String) = main { payDelegate.normalAlipay(payId) }

    // The name hides text that is not decoded here, so nothing is made of it.
    override fun bindAUGF5() {}

    override fun changeMenuButton(title: String, url: String) = main { callback()?.changeMenuButton(title, url) }

    /** Pays coins as the games do, tells the page the answer and the host the coins spent. */
    override fun gameCoinPay(params: String) = main {
        // The params string goes to payByCoin unchanged and is also used below as the number of
        // coins. The request runs on io, and its answer is handled on the main thread.
        UserApiService.getInstance().payByCoin(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<String>() {
                    override fun onSuccess(s: String) {
                        // The reply is pasted into the script without quotes, so the page receives
                        // it as a script expression: a reply of 1 becomes gameCoinPayResult(1).
                        javascriptCall.call("javascript:gameCoinPayResult($s)")
                        // params must be a plain integer string. For example, "30" gives
                        // onCoinChanged(30), while any other text makes toInt throw after the page
                        // has already been told.
                        callback()?.onCoinChanged(params.toInt())
                    }

                    // Returning false keeps the shared error toast from showing. The page receives
                    // the error's data instead, and a null data reaches the script as the word
                    // null.
                    override fun shouldShowApiError(ex: ApiException): Boolean {
                        javascriptCall.call("javascript:gameCoinPayResult(${ex.data})")
                        return false
                    }
                })
    }

    /**
     * This is not wrapped in main, because the page needs the answer as the return value: the
     * string "true" or "false".
     */
    override fun getCameraStatus(): String =
            (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED).toString()

    override fun goBack() = main { callback()?.goBack() }

    override fun goPersonInfo(uid: String) = main { OVOOtherActivity.start(activity, uid) }

    // The app has no player of a mount's preview over a page.
    override fun mountPreview(userInfo: String) {}

    /**
     * The login's result comes back to the activity under Constants.REQUEST_CODE_LOGIN.
     */
    override fun needLogin() = main {
        Utils.requestLoginOrRegister(activity, activity.getString(R.string.please_login_first), Constants.REQUEST_CODE_LOGIN)
    }

    // The app has no player of an effect's preview over a page.
    override fun onEffectPreview(effectInfo: String) {}

    override fun onEvent(event: String) = main { OperationHelper.build().onEvent(event) }

    /**
     * The share delegate acts first, and the host is told afterwards, both on the main thread.
     */
    override fun onShare() = main {
        shareDelegate.onH5Share(activity)
        callback()?.onShare()
    }

    /**
     * Whichever app handles ACTION_VIEW for this url opens it. toBrowserDownload reuses this
     * method.
     */
    override fun openBrowserWithUrl(url: String) = main { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }

    override fun qqPay(orderNo: String) = main { payDelegate.normalQQPay(orderNo) }

    // Only the room's bottom bar loads its broadcast cards; nothing outside it asks it to.
    override fun refreshBroadcastCard() {}

    override fun refreshCoin(num: String) = main { callback()?.refreshCoin(num) }

    /**
     * Tells the host the pay type this delegate was built with; nothing from the page is passed
     * on.
     */
    override fun refreshPackage() = main { callback()?.refreshPackage(payType) }

    /**
     * Utils.isSocialLive decides from the rid alone whether the social room or the live room
     * opens.
     */
    override fun roomDetail(rid: String) = main {
        if (Utils.isSocialLive(rid)) Navigator.openSocialRoomDefault(activity, rid) else Navigator.openLiveRoomByRid(activity, rid)
    }

    override fun setShareData(shareInfo: String) = main {
        // Parsed on the main thread. The same ShareEntity goes to the share delegate first and
        // then to the host.
        val shareData = JsonUtils.getInstance().fromJson(shareInfo, ShareEntity::class.java)
        shareDelegate.setH5ShareData(shareData)
        callback()?.setShareData(shareData)
    }

    override fun startChinaPayOrder(money: String) = main { payDelegate.unionPay(money) }

    /**
     * Handled exactly like goBack.
     */
    override fun successClose() = main { callback()?.goBack() }

    override fun toBrowserDownload(url: String) = openBrowserWithUrl(url)

    override fun toPay(orderNo: String) = main { payDelegate.normalWechatPay(orderNo) }

    override fun toUrl(url: String) = main { UrlActivity.start(activity, url) }

    // No screen of the app takes a WeChat authorization for a page.
    override fun toWeiXinAuthorize() {}

    // No screen of the app binds a WeChat public account.
    override fun toWeiXinBindPublic() {}

    /** The page's JSON object of my fields, read here (a JSONException goes back to the page). */
    override fun updateMyInfo(userInfo: String) {
        // The JSON is parsed before main, on the bridge thread, so bad input fails the page's call
        // at once and nothing is posted; only the finished map crosses to the UI thread. This
        // JsonUtils is named in full because a different JsonUtils is imported.
        val values = com.gj.basemodule.network.JsonUtils.parseStringMap(userInfo)
        main { UserInfoConfig.getInstance().updateFromMap(values) }
    }

    /**
     * Same as goPersonInfo.
     */
    override fun userDetail(uid: String) = goPersonInfo(uid)

    // The name hides text that is not decoded here, so nothing is made of it.
    override fun wUGF5WithPrivateMsg(money: String) {}
}
