package com.lormedex.social.viewmodel

import com.lormedex.social.R
import io.reactivex.functions.Consumer
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AndroidUtils

/**
 * 直播连线成功提示消费者。
 */
internal object LiveConnSuccessConsumer : Consumer<Response> {
    override fun accept(t: Response) {
        showConnectSuccess(t)
    }

    /**
     * The response body is never read; any emitted Response, whatever it holds, shows the same
     * success toast.
     */
    private fun showConnectSuccess(response: Response) {
        AndroidUtils.showToast(R.string.live_conn_success_1)
    }
}
