/*
 * Publishes the call duration text once per second, computed on the computation scheduler, and
 * shows an empty string when no call should display a time.
 */
package com.lanvino.voip.ui.call.presenters

import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

fun getCallTimeFlowable(callsApiImpl: CallsApiImpl) : Flowable<String> {
    // An initial delay of 0 emits the first value at once; the text is then recomputed on every
    // tick rather than cached.
    return Flowable.interval(0, 1, TimeUnit.SECONDS, Schedulers.computation())
        .map {getCallTime(callsApiImpl)
    }
}

private fun getCallTime(callsApi: CallsApiImpl): String {
    // With no most important call, the text is empty.
    val importantCall = callsApi.mostImportantCall ?: return ""

    return if (callsApi.isConference) {
        val calls: List<CallInfo> = callsApi.calls
        // Only the first two calls are compared. With start times 100 and 250, calls[1] is later
        // and its text is used; on a tie, calls[1] also wins.
        if (calls[0].callTimeStart > calls[1].callTimeStart) {
            calls[0].callTimeStr
        } else {
            calls[1].callTimeStr
        }
    } else if (importantCall.state === CallInfo.ECallState.ACTIVE) {
        importantCall.callTimeStr
    } else {
        ""
    }
}
