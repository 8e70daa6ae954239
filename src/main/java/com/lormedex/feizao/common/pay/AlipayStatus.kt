/*
 * Status strings compared with AlipayResult.resultStatus in AlipayObserver; only the first counts
 * as success.
 */
package com.lormedex.feizao.common.pay

const val ALIPAY_STATE_SUCCESS = "9000"
const val ALIPAY_STATE_CHECKING = "8000"
