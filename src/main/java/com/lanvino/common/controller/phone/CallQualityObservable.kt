/*
 * Holds the current call quality for subscribers.
 */
package com.lanvino.common.controller.phone

import android.annotation.SuppressLint
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import kotlin.jvm.JvmStatic

@SuppressLint("CheckResult")
object CallQualityObservable {

    /**
     * Starts at Unknown, so new subscribers get that or the latest published value at once.
     * Serializing lets publishValue be called from several threads without overlapping onNext
     * calls.
     */
    private val processor: FlowableProcessor<CallQuality> =
        BehaviorProcessor.createDefault(CallQuality.Unknown)
            .toSerialized()

    /**
     * A slow subscriber gets only the newest value, and repeated identical values are suppressed
     * for each subscriber.
     */
    fun getFlowable(): Flowable<CallQuality> = processor.onBackpressureLatest().distinctUntilChanged()

    @JvmStatic
    fun publishValue(callQuality: CallQuality) {
        processor.onNext(callQuality)
    }

}
