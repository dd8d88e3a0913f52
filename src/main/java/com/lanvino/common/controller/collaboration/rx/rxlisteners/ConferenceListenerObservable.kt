/*
 * Base for SDK conference handlers that feed an RxJava Observable. emitNext and emitError return 0
 * when the value reached a live emitter, and -2147483647 when none is set or it is gone.
 */
package com.lanvino.common.controller.collaboration.rx.rxlisteners

import com.rendator.sdk.handler.SipVccsConferenceHandler
import io.reactivex.ObservableEmitter

/**
 * SDK conference handler that passes every matching update on, for as long as its stream lives.
 */
abstract class ConferenceListenerObservable<E>(val accountId: Int, val conferenceId: Int) : SipVccsConferenceHandler {

    @Volatile
    private var emitter: ObservableEmitter<E>? = null

    fun setEmitter(emitter: ObservableEmitter<E>?) {
        this.emitter = emitter
    }

    protected fun emitNext(value: E): Int {
        val current = emitter
        if (current == null || current.isDisposed) {
            return -2147483647
        }
        // The !! throws NullPointerException on a null value, which an RxJava emitter would not
        // accept anyway.
        current.onNext(value!!)
        return 0
    }

    protected fun emitError(error: Throwable): Int {
        val current = emitter ?: return -2147483647
        // tryOnError returns false once the downstream is disposed, so a late error is dropped
        // instead of going to RxJava's global error handler.
        return if (current.tryOnError(error)) 0 else -2147483647
    }
}
