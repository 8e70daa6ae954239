/*
 * Shares payment results across the app: delegates push PayResult values through onNext, and
 * listeners get them from payResultObservable(), which delivers only results sent after
 * subscribing.
 */
package com.lormedex.feizao.common.pay

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.processors.PublishProcessor

/**
 * Channel：App 内部的支付
 */
object RxPay {
    /**
     * Reassigned on error, so onNext always writes to whichever processor is current.
     */
    private var payResultObservable: PublishProcessor<PayResult> = PublishProcessor.create()

    fun payResultObservable(): Observable<PayResult> = payResultObservable
            .onErrorResumeNext(Function<Throwable, PublishProcessor<PayResult>> {
                // 遇到 error 后，新建一个新的 Processor, 后面又收到事件，可以正常处理
                payResultObservable = PublishProcessor.create()
                payResultObservable
            })
            .toObservable()

    fun onNext(payResult: PayResult) {
        payResultObservable.onNext(payResult)
    }
}
