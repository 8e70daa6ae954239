/*
 * Names the two payment channels; ordinal and name follow the order of declaration.
 */
package com.lormedex.feizao.recharge

/**
 * The channels the native recharge page pays through.
 */
enum class RechargeType {
    WEI_XIN, ZHI_FU_BAO
}
