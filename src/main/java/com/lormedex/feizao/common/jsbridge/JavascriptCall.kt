/*
 * Sends a string of script to a page; AndroidJavascriptCall does this through loadUrl.
 */
package com.lormedex.feizao.common.jsbridge

interface JavascriptCall {
    fun call(method: String)
}
