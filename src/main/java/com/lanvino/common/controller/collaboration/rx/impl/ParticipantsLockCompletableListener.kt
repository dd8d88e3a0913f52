/*
 * Confirms locking or opening the conference to new participants by watching the account's
 * conference list updates until the conference's details report participantLocked equal to the
 * requested value. The comparison runs inside withDetails. A conference absent from the update
 * gives null, which fails the == true test, as does a flag still at the old value; both return 0.
 * For example, a request with lock true ignores an update showing participantLocked false and
 * completes on the next update showing true.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnConferenceListUpdated
import com.rendator.sdk.pb.VccsConference.OnSetConferenceModeFailure

/**
 * Completes when the conference details show the requested participant lock.
 */
internal class ParticipantsLockCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val api: SipVccsConferenceApiImpl,
        private val lock: Boolean
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onConferenceListUpdated(api: SipVccsConferenceApi, event: OnConferenceListUpdated?): Int {
        // Other accounts' updates return 0. A null event goes on to the missing-payload error.
        if (event != null && event.vccsAccountHandle != accountId) return 0
        if (event?.conferenceListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.PARTICIPANTS_LOCK_EVENT_MISSING))
        }
        // Updates of other conferences, or before the change, leave the request waiting.
        return if (this.api.withDetails(conferenceId, event) { it.participantLocked == lock } == true) emitComplete() else 0
    }

    override fun onSetConferenceModeFailure(api: SipVccsConferenceApi, event: OnSetConferenceModeFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onSetConferenceModeFailureReason,
                event?.onSetConferenceModeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
