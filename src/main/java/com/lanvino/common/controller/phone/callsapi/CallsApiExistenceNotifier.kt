/*
 * Broadcasts each CallsApiImpl passed to notifyCreated, and because flowable is backed by a
 * BehaviorProcessor, a late subscriber still gets the latest instance.
 */
package com.lanvino.common.controller.phone.callsapi

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

object CallsApiExistenceNotifier {

    private val processor: BehaviorProcessor<CallsApiImpl> = BehaviorProcessor.create()

    fun notifyCreated(callsApiImpl: CallsApiImpl) {
        processor.onNext(callsApiImpl)
    }

    val flowable: Flowable<CallsApiImpl>
        get() = processor

}
