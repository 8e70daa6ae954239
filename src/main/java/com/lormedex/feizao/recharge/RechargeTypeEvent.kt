/*
 * Carries the chosen payment channel to onRechargeTypeEvent through EventBus.
 */
package com.lormedex.feizao.recharge

class RechargeTypeEvent(val payType: RechargeType)
