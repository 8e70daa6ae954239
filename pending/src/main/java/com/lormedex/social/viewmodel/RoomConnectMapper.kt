/*
 * Turns each incoming string into a connect request on the view model's room service, paired with
 * that view model's roomId.
 */
package com.lormedex.social.viewmodel

import io.reactivex.Observable
import io.reactivex.functions.Function
import tv.zenlemex.core.network.response.BaseResponse2

/**
 * 连接请求映射。
 *
 * 用 VM 的 roomService 以 roomId 与传入字符串发起连接请求。
 */
internal class RoomConnectMapper(private val handler: ConnectFlow) : Function<String, Observable<BaseResponse2>> {
    override fun apply(t: String): Observable<BaseResponse2> {
        return requestConnect(t)
    }

    private fun requestConnect(it: String): Observable<BaseResponse2> {
        // roomId is read again for every string that arrives, not once when the mapper is built.
        return viewModel(handler).roomService().connectRoom(viewModel(handler).roomId(), it)
    }
}
