/*
 * Supplies RxJava's standard io and computation schedulers and Android's main-thread scheduler.
 */
package com.lanvino.common.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class SchedulerProviderProduction : SchedulerProvider {
    override fun io(): Scheduler = Schedulers.io()
    override fun computation(): Scheduler = Schedulers.computation()
    override fun main(): Scheduler = AndroidSchedulers.mainThread()
    /**
     * Each call builds a new TestScheduler, so callers must keep the instance they advance.
     */
    override fun test(): TestScheduler {
        return TestScheduler()
    }
}
