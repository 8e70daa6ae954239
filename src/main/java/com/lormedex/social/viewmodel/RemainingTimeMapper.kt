/*
 * Subtracts each incoming value from the fixed targetMillis: targetMillis 5000 and input 3200 give
 * 1800, and an input past the target gives a negative result.
 */
package com.lormedex.social.viewmodel

import io.reactivex.functions.Function

/**
 * 剩余时间映射。
 *
 * 持有倒计时终点值 `targetMillis`，
 * apply 时返回 targetMillis 与传入值之差。
 */
internal class RemainingTimeMapper(private val targetMillis: Long) : Function<Long, Long> {
    override fun apply(t: Long): Long {
        return remainingMillis(t)
    }

    private fun remainingMillis(time: Long): Long {
        return targetMillis - time
    }
}
