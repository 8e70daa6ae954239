package com.lormedex.feizao.common.pay

/**
 * One payment outcome on RxPay: the channel that paid (0 Alipay, 1 WeChat, 2 QQ, 3 UnionPay), the
 * pay type the PayDelegate was made with, and whether it went through.
 */
data class PayResult(val channel: Int, val payType: Int, val isSuccess: Boolean)
