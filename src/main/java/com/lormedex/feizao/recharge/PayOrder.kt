/*
 * Holds the payId of a created order; it is empty until the server's answer sets it.
 */
package com.lormedex.feizao.recharge

/**
 * A recharge order created on the server, paid by its id.
 */
class PayOrder {
    var payId: String = ""
}
