package com.lormedex.social.viewmodel

import com.lormedex.social.R
import io.reactivex.functions.Consumer
import tv.zenlemex.core.network.response.BaseResponse2
import tv.zenlemex.core.util.AndroidUtils

/**
 * 直播连线成功提示消费者。
 */
internal object LiveConnSuccessConsumer : Consumer<BaseResponse2> {
    override fun accept(t: BaseResponse2) {
        showConnectSuccess(t)
    }

    /**
     * The response body is never read; any emitted BaseResponse2, whatever it holds, shows the same
     * success toast.
     */
    private fun showConnectSuccess(response: BaseResponse2) {
        AndroidUtils.showToastRes(R.string.live_conn_success_1)
    }
}
