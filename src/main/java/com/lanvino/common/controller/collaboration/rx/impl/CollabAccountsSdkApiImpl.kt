/*
 * Adapts a nullable SDK account object to the CollabAccountsSdkApi interface, turning its status
 * codes into Int or Boolean results and its handler callbacks into RxJava Observables. When the
 * SDK object is null, calls return the generic error code, false, true for delete, null for URL
 * parsing, or an erroring Observable. Enable and disable either run the SDK call at once and then
 * only listen, or defer the call into the subscription. makeCallbacksReactive registers a fresh
 * handler per subscription, removes it on disposal, and sends every error through onErrorSafe.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.api.CollabAccountsSdkApi
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabAccountException
import com.lanvino.common.util.Log
import com.rendator.sdk.SipVccsAccountApi
import com.rendator.sdk.SipVccsAccountApi.CrackVCCSURLResult
import com.rendator.sdk.handler.SipVccsAccountHandler
import com.rendator.sdk.pb.VccsAccount.VccsAccountSettings
import com.rendator.sdk.pb.VccsAccount.VccsAccountStateChangedEvent
import com.rendator.sdk.pb.VccsAccount.onErrorEvent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * SDK status codes: -2147483647 is the generic error, 0 is success.
 */
internal class CollabAccountsSdkApiImpl(private val accountManager: SipVccsAccountApi?) : CollabAccountsSdkApi {

    /**
     * Returns the SDK's result for the new account, or the generic error code when there is no SDK
     * object.
     */
    override fun createAccount(): Int {
        return accountManager?.Create()
                ?: -2147483647
    }

    override fun enableAccount(id: Int, immediate: Boolean): Observable<VccsAccountStateChangedEvent> {
        return if (accountManager != null) {
            val actionCall: SipVccsAccountApi.() -> Int = { Enable(id) }
            // With immediate true, Enable runs now, before anyone subscribes; a generic error
            // gives an error Observable at once, otherwise the stream only listens. With immediate
            // false the call is handed to makeCallbacksReactive and runs again on each
            // subscription, after the handler is registered, so the first state change cannot be
            // missed.
            if (immediate && -2147483647 == actionCall(accountManager)) {
                Observable.error(CollabAccountException(id, CollabAccountsSdkApiImpl.ERROR_ACTION_FAILED))
            } else Observable.create<VccsAccountStateChangedEvent>(
                    makeCallbacksReactive(id, accountManager, if (immediate) null else actionCall))
                    .filter { it.vccsAccountHandle == id }
        } else Observable.error(CollabAccountException(id, CollabAccountsSdkApiImpl.ERROR_API_MISSING))
    }


    /**
     * Follows the same immediate or deferred pattern as enableAccount, using Disable and adding
     * logging.
     */
    override fun disableAccount(id: Int, immediate: Boolean): Observable<VccsAccountStateChangedEvent> {
        return if (accountManager != null) {
            Log.v("disableAccount Vccs account: $id , immediate : $immediate")
            val actionCall: SipVccsAccountApi.() -> Int = { Disable(id) }
            if (immediate && -2147483647 == actionCall(accountManager)) {
                Log.e("disableAccount Vccs account: $id error")
                Observable.error(CollabAccountException(id, CollabAccountsSdkApiImpl.ERROR_ACTION_FAILED))
            } else {
                Observable.create<VccsAccountStateChangedEvent>(
                        makeCallbacksReactive(id, accountManager, if (immediate) null else actionCall))
                        .filter { it.vccsAccountHandle == id }
            }
        } else Observable.error(CollabAccountException(id, CollabAccountsSdkApiImpl.ERROR_API_MISSING))
    }

    /**
     * Passes a null account id, so state changes for every account are emitted and any SDK error
     * ends the stream.
     */
    override fun observeAccounts(): Observable<VccsAccountStateChangedEvent> {
        return if (accountManager != null) Observable.create(makeCallbacksReactive(null, accountManager, null))
        else Observable.error(CollabAccountException(-2147483647, CollabAccountsSdkApiImpl.ERROR_API_MISSING))
    }

    override fun updateAccount(id: Int, settings: VccsAccountSettings): Boolean {
        return if (accountManager != null) {
            Log.v(" Vccs account update id: $id")
            val error = accountManager.ConfigureDefaultAccountSettings(id, settings)

            // ApplySettings runs only if configuring succeeded; a generic error code from either
            // step yields false.
            if (error == -2147483647)
                false
            else {
                accountManager.ApplySettings(id) != -2147483647
            }
        } else false
    }

    /**
     * Reports true when there is no SDK object; otherwise true unless Destroy returns the generic
     * error code.
     */
    override fun deleteAccount(id: Int): Boolean {
        return if (accountManager != null) {
            accountManager.Destroy(id) != -2147483647
        } else true
    }

    override fun parseUrl(url: String): CrackVCCSURLResult? {

        // Drop anything that precedes the scheme.
        var rawUrl = url

        if (url.contains("https://")) {
            rawUrl = url.replaceBefore("https://", "")
        } else if (url.contains("wss://")) {
            rawUrl = url.replaceBefore("wss://", "")
        } else if (url.contains("vccs://")) {
            rawUrl = url.replaceBefore("vccs://", "")
        }

        // The flag is true exactly when one of the three schemes was found, since stripping leaves
        // it at the start; with no SDK object the result is null.
        return accountManager?.CrackVCCSURL(rawUrl, rawUrl.startsWith("https://") || rawUrl.startsWith("wss://") || rawUrl.startsWith("vccs://"))
    }


    private fun makeCallbacksReactive(
            accountId: Int?, accountManager: SipVccsAccountApi, actionCall: (SipVccsAccountApi.() -> Int)?): ObservableOnSubscribe<VccsAccountStateChangedEvent> = ObservableOnSubscribe { emitter ->
        val availabilityMonitor = accountManager.addHandler(object : SipVccsAccountHandler {

            // Returning the generic error code tells the SDK this handler's subscriber is gone;
            // events for other accounts are dropped but still return 0, while a null event ends
            // the stream with an error.
            override fun onAccountStateChanged(observer: SipVccsAccountApi, event: VccsAccountStateChangedEvent?): Int {
                if (emitter.isDisposed) {
                    return -2147483647
                } else if (event == null) {
                    return onErrorSafe(emitter, CollabAccountException(-2147483647,
                                                                       CollabAccountsSdkApiImpl.CHANGE_EVENT_MISSING))
                } else if (accountId == null) {
                    emitter.onNext(event)
                    return 0
                } else {
                    val eventAccountId = event.vccsAccountHandle
                    if (accountId != null && eventAccountId == accountId) {
                        emitter.onNext(event)
                    }
                }
                return 0
            }

            // Errors for a different account return the generic code without ending the stream; a
            // matching error, or any error when unfiltered, terminates it with the event's handle
            // and text.
            override fun onError(observer: SipVccsAccountApi, event: onErrorEvent?): Int {
                if (emitter.isDisposed) {
                    return -2147483647
                } else if (event == null) {
                    return onErrorSafe(emitter, CollabAccountException(-2147483647,
                                                                       CollabAccountsSdkApiImpl.ERROR_EVENT_MISSING))
                } else if (accountId == null) {
                    return onErrorSafe(emitter, CollabAccountException(event.vccsAccountHandle, event.errorText))
                } else {
                    val eventAccountId = event.vccsAccountHandle
                    return if (accountId != eventAccountId) {
                        -2147483647
                    } else onErrorSafe(emitter, CollabAccountException(event.vccsAccountHandle, event.errorText))
                }
            }
        })

        // Runs when the subscriber disposes or the stream terminates, detaching the SDK handler so
        // callbacks stop reaching a dead emitter.
        emitter.setCancellable { availabilityMonitor.removeHandler() }

        // If action method provided, call it. The handler has to be registered first so its events are observed.
        actionCall?.let { call ->
            val actionStatus = call(accountManager)
            // A failed deferred action ends the stream even though the handler is already in
            // place.
            if (actionStatus == -2147483647) {
                onErrorSafe(emitter, CollabAccountException(-2147483647,
                                                            CollabAccountsSdkApiImpl.ERROR_ACTION_FAILED))
            }
        }
    }

    /**
     * Delivers the error to the emitter if it can still take it; returns 0 on delivery, -2147483647 otherwise.
     */
    @Synchronized
    fun <E> onErrorSafe(emitter: ObservableEmitter<E>, exception: Exception): Int {
        var result = -2147483647
        try {
            // tryOnError returns false instead of throwing when the downstream is already
            // disposed, so late errors are only logged.
            if (!emitter.tryOnError(exception)) {
                Log.e("Failed to deliver: $exception")
            } else {
                result = 0
            }
        } catch (e: Throwable) {
            // Exceptions thrown by the downstream error handling are caught and logged, leaving
            // the result at the generic error code.
            Log.e(e.message.toString(), e)
        }
        return result
    }

    /**
     * Message texts used as the CollabAccountException reason for the failures above.
     */
    private companion object {

        const val ERROR_API_MISSING = "SDK module not available"
        const val ERROR_EVENT_MISSING = "Missing event: Error"
        const val CHANGE_EVENT_MISSING = "Missing event: Status change"
        const val ERROR_ACTION_FAILED = "Account action failed"
    }
}
