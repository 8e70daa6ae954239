/*
 * Maps each elapsed count from an Rx stream to total minus that count, turning rising ticks into
 * remaining time.
 */
package com.lormedex.social.presenter

import io.reactivex.functions.Function

class RemainingTimeMapper constructor(private val total: Long) : Function<Long, Long> {
    @Throws(Exception::class)
    override fun apply(time: Long): Long {
        return remainingTime(time)
    }

    private fun remainingTime(time: Long): Long {
        return total - time
    }
}
