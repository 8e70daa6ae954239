/*
 * newInstance stores the url, pay type and flags in the arguments. onCreateView builds the web
 * view, attaches a WebViewClient that tracks errors of the main frame, a WebChromeClient that
 * reports titles, and a JavascriptInterfaceDelegate that reaches the host through the current
 * webViewCallback, then copies cookies and loads the page. onDestroyView drops the script caller
 * and the bridge before it destroys the view.
 */
package com.lormedex.feizao.common.jsbridge

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.gj.basemodule.network.NetworkManager
import com.lormedex.feizao.ui.MyWebView

/**
 * One web page of the app's H5 site inside a screen or dialog: it loads the url of its arguments
 * with the app's cookies and tells the host's WebViewCallback when the page has loaded (or failed)
 * and what its title is. The page calls the app through the bridge (JS_BRIDGE_NAME); native code
 * runs page script through callJavascript.
 */
class UrlFragment : Fragment() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String?, payType: Int, isLive: Boolean, isTransparent: Boolean = false): UrlFragment {
            val fragment = UrlFragment()
            fragment.arguments = Bundle().apply {
                putString(EXTRA_URL, url)
                putInt(EXTRA_PAY_TYPE, payType)
                putBoolean(EXTRA_IS_LIVE, isLive)
                putBoolean(EXTRA_IS_TRANSPARENT, isTransparent)
            }
            return fragment
        }
    }

    private var webViewCallback: WebViewCallback? = null
    private var javascriptCall: JavascriptCall? = null
    private var webView: MyWebView? = null
    private var bridge: JavascriptInterfaceDelegate? = null

    fun setWebViewCallback(callback: WebViewCallback?) {
        // The bridge reads this field through a lambda on every call, so setting it after the view
        // exists still reaches calls from the page.
        webViewCallback = callback
    }

    /** Runs the script (a "javascript:" url) in the page; dropped while there is no page. */
    fun callJavascript(method: String) {
        javascriptCall?.call(method)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = MyWebView(requireContext())
        // JavaScript has to be on for both the page and the bridge to work, and DOM storage gives
        // the page its localStorage.
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        if (requireArguments().getBoolean(EXTRA_IS_TRANSPARENT)) {
            view.setBackgroundColor(Color.TRANSPARENT)
        }
        view.webViewClient = object : WebViewClient() {
            // Reset in onPageStarted and set only by errors of the main frame, so a failed image
            // or script does not make the load count as failed.
            private var failed = false

            override fun onPageStarted(view: WebView, url: String?, favicon: android.graphics.Bitmap?) {
                failed = false
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) failed = true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                // For example, a main-frame error during the load gives onLoadUrlFinished(false,
                // url, title).
                webViewCallback?.onLoadUrlFinished(!failed, url, view.title)
            }
        }
        view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // A null title is not passed on, because onTitle takes a non-null String.
                if (title != null) webViewCallback?.onTitle(title)
            }
        }
        webView = view
        javascriptCall = AndroidJavascriptCall(view)
        // Giving the bridge viewLifecycleOwner ties its RxPay subscription to this view, so the
        // subscription ends with the view and a recreated view makes a new one.
        bridge = JavascriptInterfaceDelegate(requireActivity(), viewLifecycleOwner,
                requireArguments().getInt(EXTRA_PAY_TYPE), javascriptCall!!) { webViewCallback }
        view.addJavascriptInterface(JavascriptInterfaceProxy(bridge!!), JS_BRIDGE_NAME)
        // A missing url becomes the empty string, which is then both the cookie url and the page
        // that loads.
        val url = requireArguments().getString(EXTRA_URL) ?: ""
        // The cookies are set before loadUrl so the first request already carries them. Each is
        // set as name=value only, so CookieManager applies its own defaults for this url to every
        // other attribute.
        for (cookie in NetworkManager.getInstance().allCookies) {
            CookieManager.getInstance().setCookie(url, cookie.name() + "=" + cookie.value())
        }
        view.loadUrl(url)
        return view
    }

    override fun onResume() {
        super.onResume()
        bridge?.onResume()
    }

    override fun onDestroyView() {
        // These references are cleared first, so that callJavascript and onResume do nothing once
        // the web view is destroyed below.
        javascriptCall = null
        bridge = null
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
