/*
 * Callback for a welfare click, receiving a URL and a pay type.
 */
package com.lormedex.feizao.live.ui

interface OnWelfareClickListener {
    fun onWelfareClick(url: String, payType: Int)
}
