/*
 * Hosts a MyWebView for one page and connects it to the app. The bridge object is registered under
 * JS_BRIDGE_NAME and the network layer's cookies are copied to the URL, both before the page
 * loads. Later, resume events and activity results are passed on to the bridge and its share
 * delegate. Back walks through the page's history first and closes the screen only when there is
 * none. The companion's start packs its options into the intent.
 */
package com.lormedex.feizao.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.network.NetworkManager
import com.lormedex.feizao.common.jsbridge.AndroidJavascriptCall
import com.lormedex.feizao.common.jsbridge.JS_BRIDGE_NAME
import com.lormedex.feizao.common.jsbridge.JavascriptInterfaceDelegate
import com.lormedex.feizao.common.jsbridge.JavascriptInterfaceProxy
import com.lormedex.feizao.common.jsbridge.JsBridgeCallback
import com.lormedex.feizao.common.share.ShareEntity
import com.lormedex.feizao.ui.MyWebView

/**
 * Shows one web page of the app's H5 site with the app's cookies and the bridge (JS_BRIDGE_NAME);
 * the page's back and close finish the screen, its share shares the share data it was started with
 * unless the page sets its own. Started for a result when a request code is given.
 */
class UrlActivity : FragmentActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_LANDSCAPE = "is_landscape"
        const val EXTRA_SHARE = "share_entity"
        const val EXTRA_FROM_BACKGROUND = "from_background"
        const val EXTRA_FULL_SCREEN = "is_full_screen"
        const val EXTRA_PAY_TYPE = "pay_type"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, url: String?, isLandscape: Boolean = false, requestCode: Int = -1,
                  shareEntity: ShareEntity? = null, fromBackground: Boolean = false,
                  isFullScreen: Boolean = false, payType: Int = 0) {
            val intent = Intent(context, UrlActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_LANDSCAPE, isLandscape)
                .putExtra(EXTRA_SHARE, shareEntity)
                .putExtra(EXTRA_FROM_BACKGROUND, fromBackground)
                .putExtra(EXTRA_FULL_SCREEN, isFullScreen)
                .putExtra(EXTRA_PAY_TYPE, payType)
            // A result can only be asked for from an Activity. With any other Context, requestCode
            // is ignored and the page opens as a plain start.
            if (context is Activity && requestCode >= 0) {
                context.startActivityForResult(intent, requestCode)
                return
            }
            // Starting an activity from a non-Activity context needs a new task, or startActivity
            // throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var webView: MyWebView
    private lateinit var bridge: JavascriptInterfaceDelegate
    /**
     * Bridge callback whose only override is goBack, so the page's request to go back closes the
     * screen.
     */
    private val pageCallback = object : JsBridgeCallback() {
        override fun goBack() = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra(EXTRA_LANDSCAPE, false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        // The bridge can only be reached with JavaScript on. A plain WebViewClient keeps link
        // loads inside this view rather than handing them to a browser.
        webView = MyWebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // A missing URL becomes an empty string, so the cookie loop and loadUrl below never get
        // null.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        // The pay type from the intent defaults to 0. The trailing lambda hands the bridge
        // pageCallback whenever it asks for one.
        bridge = JavascriptInterfaceDelegate(this, this, intent.getIntExtra(EXTRA_PAY_TYPE, 0),
                AndroidJavascriptCall(webView)) { pageCallback }
        // The interface is registered before loadUrl, so the page's scripts find the bridge from
        // the first load.
        webView.addJavascriptInterface(JavascriptInterfaceProxy(bridge), JS_BRIDGE_NAME)
        (intent.getSerializableExtra(EXTRA_SHARE) as ShareEntity?)?.let { bridge.shareDelegate.setPushShareData(it, url) }
        // Each cookie held by the app's network layer is set on this URL as name=value only, so
        // its other attributes are not copied. This runs before loadUrl so the first request
        // already carries them.
        for (cookie in NetworkManager.getInstance().allCookies) {
            CookieManager.getInstance().setCookie(url, cookie.name() + "=" + cookie.value())
        }
        webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // bridge is always set by now, because onCreate assigns it before the first resume.
        bridge.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of screens that the share delegate started come back to this activity and are
        // handed on to it.
        bridge.shareDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
