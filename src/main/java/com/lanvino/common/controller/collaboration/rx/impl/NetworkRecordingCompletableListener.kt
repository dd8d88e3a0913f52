/*
 * Confirms starting or stopping the server recording from the account's conference list updates.
 * Unlike the lock listeners, it compares no flag: the first update of this account that lists the
 * conference is passed to NetworkRecordingCheck and completes the request. Here the payload check
 * comes before the account check, so a list update without a payload fails the request whichever
 * account it belongs to.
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
 * Completes with the conference update that follows starting or stopping the recording.
 */
internal class NetworkRecordingCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val api: SipVccsConferenceApiImpl
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onConferenceListUpdated(api: SipVccsConferenceApi, event: OnConferenceListUpdated?): Int {
        if (event?.conferenceListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.NETWORK_RECORDING_EVENT_MISSING))
        }
        // withDetails with the identity lambda only tests whether the conference is in the update.
        // Null means it is absent, and the request keeps waiting.
        if (event.vccsAccountHandle != accountId || this.api.withDetails(conferenceId, event) { it } == null) return 0
        NetworkRecordingCheck(accountId, event).invoke(event)
        return emitComplete()
    }

    override fun onSetConferenceModeFailure(api: SipVccsConferenceApi, event: OnSetConferenceModeFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onSetConferenceModeFailureReason,
                event?.onSetConferenceModeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
