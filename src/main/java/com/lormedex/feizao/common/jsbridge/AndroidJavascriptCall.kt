/*
 * Passes each script string to the web view's loadUrl, holding the view only weakly.
 */
package com.lormedex.feizao.common.jsbridge

import com.lormedex.feizao.ui.MyWebView
import java.lang.ref.WeakReference

class AndroidJavascriptCall(webView: MyWebView) : JavascriptCall {
    private var webViewRef = WeakReference<MyWebView>(webView)

    override fun call(method: String) {
        // Once the view has been collected, the call is dropped without error.
        webViewRef.get()?.apply {
            loadUrl(method)
        }
    }
}
