/*
 * Maps an invite response's canLive code to a command and its data, then sends one
 * HandleInviteJoin to callback with the isAccept flag fixed at construction.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.live.model.InviteResponseBean
import com.gj.basemodule.network.ApiUrls
import io.reactivex.functions.Consumer

/**
 * 邀请信息处理消费者：据 canLive/reason/url 决定结果，回调到 VM 持有的函数 `callback`。
 * 结果类型：-1 无行为，0 提示 reason，1 跳转 url。
 */
internal class InviteResultConsumer(
    private val callback: (HandleInviteJoin) -> Unit,
    private val isAccept: Boolean
) : Consumer<InviteResponseBean> {
    override fun accept(t: InviteResponseBean) {
        handleInviteResponse(t)
    }

    private fun handleInviteResponse(bean: InviteResponseBean) {
        // These defaults stay for any canLive other than 2, 3 or 5: for example, canLive 4 yields
        // cmd -1 with null data.
        var cmd = -1
        var data: String? = null
        when (bean.canLive) {
            2, 3 -> {
                cmd = 0
                data = bean.reason
            }
            5 -> {
                cmd = 1
                data = ApiUrls.buildMobileUrl(bean.url)
            }
        }
        // callback runs exactly once per response, whichever branch matched.
        callback(HandleInviteJoin(isAccept, cmd, data))
    }
}
