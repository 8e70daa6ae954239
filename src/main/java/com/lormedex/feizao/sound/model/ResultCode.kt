/*
 * Groups integer result codes as companion constants, so callers read them without an instance, as
 * in ResultCode.CODE_BUY.
 */
package com.lormedex.feizao.sound.model

class ResultCode {
    companion object {
        const val CODE_BUY = 2000
        const val CODE_FEE = 2001
        const val CODE_SHOULD_CONFIRM = 5101
        const val CODE_NO_ENOUGH_MONEY = 5005
        const val CODE_NOT_IN_ROOM = 3000
    }

}
