/*
 * Holds the RxJava schedulers shared across the app: the I/O pool, the Android main thread, and a
 * new-thread scheduler.
 */
package com.lormedex.feizao.common

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AppSchedulers {
    val io: Scheduler = Schedulers.io()
    val ui = AndroidSchedulers.mainThread()
    val newThread: Scheduler = Schedulers.newThread()
}
