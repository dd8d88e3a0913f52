/*
 * Completes a Completable when the SDK confirms an unsubscribe for one account, and fails it on an
 * unsubscribe failure. It holds -1 as its conference, so errors report -1 there. A null
 * confirmation fails before the account check. Confirmations for other accounts are ignored.
 * Failure events are not filtered by account, and a null one gives a null reason and the unknown
 * error code.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnUnsubscribe
import com.rendator.sdk.pb.VccsConference.OnUnsubscribeFailure

/**
 * Completes when the subscription has ended.
 */
internal class UnsubscribeCompletableListener(
        accountId: Int
) : ConferenceListenerCompletable(accountId, -1) {

    override fun onUnsubscribe(api: SipVccsConferenceApi, event: OnUnsubscribe?): Int {
        if (event == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.UNSUBSCRIBE_EVENT_MISSING))
        }
        if (event.vccsAccountHandle != accountId) return 0
        return emitComplete()
    }

    override fun onUnsubscribeFailure(api: SipVccsConferenceApi, event: OnUnsubscribeFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.unsubscribeFailureReason,
                event?.unsubscribeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
