/*
 * Answers every invite response with the same result, which carries only the isAccept flag given
 * at construction.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.live.model.InviteResponseBean
import io.reactivex.functions.Consumer

/**
 * 邀请响应消费者：不论响应内容，一律回调结果类型 -1（无行为）。
 */
internal class InviteDismissConsumer(
    private val callback: (HandleInviteJoin) -> Unit,
    private val isAccept: Boolean
) : Consumer<InviteResponseBean> {
    override fun accept(t: InviteResponseBean) {
        handleInviteDismissed(t)
    }

    private fun handleInviteDismissed(bean: InviteResponseBean) {
        // The bean is never read, so data is null for every response.
        callback(HandleInviteJoin(isAccept, -1, null))
    }
}
