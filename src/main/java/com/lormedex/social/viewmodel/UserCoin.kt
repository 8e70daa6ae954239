/*
 * Returns the remaining coins as text. With a stored coin of 100, consume(30) returns "70", and
 * consume(150) returns "-50".
 */
package com.lormedex.social.viewmodel

import com.gj.basemodule.model.UserInfoConfig

object UserCoin {
    fun consume(consume: Long): String {
        val coin = UserInfoConfig.getInstance().coin
        val c = coin.toLong()
        return (c - consume).toString()
    }
}
