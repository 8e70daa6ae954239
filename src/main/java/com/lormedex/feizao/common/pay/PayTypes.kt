/*
 * Integer codes for payment purposes and channels. The values 1, 2 and 3 each name two constants,
 * so the value alone cannot tell those apart.
 */
package com.lormedex.feizao.common.pay

const val PAY_TYPE_RECHARGE = 4
const val PAY_TYPE_VIP = 6
const val PAY_TYPE_RECHARGE_RECORD = 5
const val PAY_TYPE_NEW_USER = 3
const val PAY_TYPE_WELFARE_BOX = 7
const val PAY_TYPE_ONE_YUAN_FANS = 3

const val ALIPAY = 0
const val WECHAT_PAY = -1
const val PAY_TYPE_DRIVER = 1
const val PAY_TYPE_FIRST_CHARGE = 2

const val PAY_TYPE_NONE = 1

const val PAY_TYPE_NORMAL = 2
const val QQ_PAY = 8
const val UNION_PAY =9
