/*
 * Loads the recharge list and creates pay orders as RxJava Observables through one shared
 * instance. Each call builds its request inside fromCallable and sends it through DownloadManager.
 * The body is parsed into a DataResponse of the wanted class, only its data is kept, and
 * SchedulerTransformer is applied, so callers just subscribe.
 */
package com.lormedex.feizao.recharge

import com.google.gson.annotations.SerializedName
import com.gj.basemodule.network.ApiUrls
import io.reactivex.Observable
import tv.zenlemex.core.network.DownloadManager
import tv.zenlemex.core.network.request.ApiRequest
import tv.zenlemex.core.network.response.DataResponse
import tv.zenlemex.core.network.response.DataResponseParser
import tv.zenlemex.core.rx.SchedulerTransformer

/**
 * The recharge list and orders from the server.
 */
class RechargeRepository private constructor() {

    companion object {
        /**
         * Created eagerly with the companion object; because the constructor is private,
         * getInstance is the only way to reach it.
         */
        private val instance = RechargeRepository()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Sends money with the request under the fixed name "money", through Gson's SerializedName.
     */
    private class CreateOrderRequest(@field:SerializedName("money") val money: Float) : ApiRequest()

    fun getRechargeInfo(): Observable<RechargeInfo> {
        /**
         * fromCallable delays building the request until subscription, so each subscriber gets a
         * fresh request with a freshly built url.
         */
        return Observable.fromCallable { ApiRequest().apply { url = ApiUrls.buildServerUrl(ApiUrls.rechargeGetList) } }
            .flatMap { DownloadManager.getInstance().fetch(it) }
            .compose(DataResponseParser(RechargeInfo::class.java))
            .map { response: DataResponse<RechargeInfo> -> response.data }
            .compose(SchedulerTransformer())
    }

    fun createPayOrder(money: Float): Observable<PayOrder> {
        // Uses the same chain as getRechargeInfo, but the request carries the amount and is sent
        // with execute instead of fetch.
        return Observable.fromCallable { CreateOrderRequest(money).apply { url = ApiUrls.buildServerUrl(ApiUrls.rechargeCreateOrder) } }
            .flatMap { DownloadManager.getInstance().execute(it) }
            .compose(DataResponseParser(PayOrder::class.java))
            .map { response: DataResponse<PayOrder> -> response.data }
            .compose(SchedulerTransformer())
    }
}
