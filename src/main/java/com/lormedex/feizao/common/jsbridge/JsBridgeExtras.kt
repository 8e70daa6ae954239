package com.lormedex.feizao.common.jsbridge

/**
 * Intent extra keys shared by the screens that open bridge pages; senders and receivers must use
 * the same strings.
 */
const val EXTRA_URL = "extra_url"
const val EXTRA_PAY_TYPE = "extra_pay_type"
const val EXTRA_IS_LIVE = "extra_is_live"
const val EXTRA_IS_TRANSPARENT = "extra_is_transparent"

/** The name under which the app's web views give their pages JavascriptInterfaceProxy. */
const val JS_BRIDGE_NAME = "jsBridge"
