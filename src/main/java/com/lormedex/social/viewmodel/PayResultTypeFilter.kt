/*
 * Passes a PayResult downstream only when its payType field equals 8; any other payType, for
 * example 7, is dropped.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.common.pay.PayResult
import io.reactivex.functions.Predicate

/**
 * 支付结果类型过滤。
 * 只放行状态码为 8 的支付结果。
 */
internal object PayResultTypeFilter : Predicate<PayResult> {
    override fun test(t: PayResult): Boolean {
        return isTargetStatus(t)
    }

    private fun isTargetStatus(it: PayResult): Boolean {
        return it.payType == 8
    }
}
