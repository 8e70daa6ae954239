/*
 * Mutable fields set from the recharge-list answer. money starts as an empty map and myCoin as
 * blank, so a missing value reads as no offers rather than null.
 */
package com.lormedex.feizao.recharge

/**
 * The recharge list: the user's coins, the amounts on offer (money to its label) and the shop link.
 */
class RechargeInfo {
    var tmallUrl: String? = null
    var money: Map<String, String> = emptyMap()
    var myCoin: String = ""
}
