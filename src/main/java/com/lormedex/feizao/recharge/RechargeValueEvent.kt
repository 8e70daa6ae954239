/*
 * Carries the chosen recharge amount to onRechargeBottomEvent through EventBus.
 */
package com.lormedex.feizao.recharge

class RechargeValueEvent(val value: Float)
