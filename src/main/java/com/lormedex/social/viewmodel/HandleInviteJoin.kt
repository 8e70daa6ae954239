/*
 * Carries an invite answer, an integer error code and optional reason text.
 */
package com.lormedex.social.viewmodel

class HandleInviteJoin(val isAccept: Boolean, val errorCode: Int, val errorReason: String?) {
    companion object {
        const val ERROR_WITH_AUTHENTICATION = 0
        const val ERROR_WITH_REASON = 1
    }
}
