/*
 * Subscribes an Observable or Flowable on the main thread, times each item's handling with
 * PerfLog, reports errors via Log.fail, and adds the subscription to a caller-owned
 * CompositeDisposable.
 */
package com.lanvino.common.rx

import com.lanvino.common.metrics.PerfLog
import com.lanvino.common.util.Log

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

fun <T> Observable<T>.subscribeOnStart(
        startStopDisposables: CompositeDisposable,
        block: (T) -> Unit
) {
    // The subscription lives until the caller clears or disposes startStopDisposables.
    observeOn(AndroidSchedulers.mainThread())
            .subscribe({ PerfLog.log(block::class.java.name) { block(it) } }, { Log.fail("RxViews", it) })
            .addTo(startStopDisposables)
}

fun <T> Flowable<T>.subscribeOnStart(
        startStopDisposables: CompositeDisposable,
        block: (T) -> Unit
) {
    observeOn(AndroidSchedulers.mainThread())
            .subscribe({ PerfLog.log(block::class.java.name) { block(it) } }, { Log.fail("RxViews", it) })
            .addTo(startStopDisposables)
}
