package com.lanvino.common.controller.collaboration.rx.rxlisteners

import com.rendator.sdk.handler.SipVccsConferenceHandler
import io.reactivex.CompletableEmitter

/**
 * SDK conference handler that completes once the server confirms its request, or fails with the
 * server's failure event.
 */
abstract class ConferenceListenerCompletable(val accountId: Int, val conferenceId: Int) : SipVccsConferenceHandler {

    @Volatile
    private var emitter: CompletableEmitter? = null

    fun setEmitter(emitter: CompletableEmitter?) {
        this.emitter = emitter
    }

    protected fun emitComplete(): Int {
        val current = emitter
        if (current == null || current.isDisposed) {
            return -2147483647
        }
        current.onComplete()
        return 0
    }

    protected fun emitError(error: Throwable): Int {
        val current = emitter ?: return -2147483647
        return if (current.tryOnError(error)) 0 else -2147483647
    }
}
