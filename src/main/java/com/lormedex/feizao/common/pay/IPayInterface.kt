/*
 * buyVip takes an amount of money as a string, while pay takes an order id.
 */
package com.lormedex.feizao.common.pay

/**
 * One payment channel: checks its client app, then pays an order or buys VIP.
 */
interface IPayInterface {
    fun isAppInstall(): Boolean
    fun buyVip(money: String)
    fun pay(payId: String)
}
