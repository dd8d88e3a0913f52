package com.lanvino.common.controller.collaboration.rx.rxlisteners

import com.rendator.sdk.handler.SipVccsConferenceHandler
import io.reactivex.SingleEmitter

/**
 * SDK conference handler that ends a Single with the first event answering its request. The
 * emitter is set on subscription and cleared when the stream ends; events arriving without one
 * are refused with the SDK error code.
 */
abstract class ConferenceListenerSingle<E>(val accountId: Int, val conferenceId: Int) : SipVccsConferenceHandler {

    @Volatile
    private var emitter: SingleEmitter<E>? = null

    fun setEmitter(emitter: SingleEmitter<E>?) {
        this.emitter = emitter
    }

    protected fun emitSuccess(value: E): Int {
        val current = emitter
        if (current == null || current.isDisposed) {
            return -2147483647
        }
        current.onSuccess(value!!)
        return 0
    }

    protected fun emitError(error: Throwable): Int {
        val current = emitter ?: return -2147483647
        return if (current.tryOnError(error)) 0 else -2147483647
    }
}
