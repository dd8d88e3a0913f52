/*
 * Waits for the SDK's answer after the entry and exit tones are changed and turns it into the
 * completion or error of a Completable.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnConferenceModeUpdated
import com.rendator.sdk.pb.VccsConference.OnSetConferenceModeFailure

/**
 * Completes with the conference mode update that follows a change of the entry and exit tones.
 */
internal class ChimeStatusCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val chimeEnabled: Boolean
) : ConferenceListenerCompletable(accountId, conferenceId) {

    /**
     * A null event cannot be matched to a conference, so it fails the Completable with
     * CHIME_CHANGE_EVENT_MISSING.
     */
    override fun onConferenceModeUpdated(api: SipVccsConferenceApi, event: OnConferenceModeUpdated?): Int {
        if (event == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.CHIME_CHANGE_EVENT_MISSING))
        }
        // Updates for other conferences return 0 and leave the Completable waiting for its own.
        if (event.vccsConferenceHandle != conferenceId) return 0
        // Passes the event to ChimeStatusCheck with the requested setting before completing.
        ChimeStatusCheck(chimeEnabled).invoke(event)
        return emitComplete()
    }

    /**
     * Any failure event fails the Completable without a conference check; a null event gives a
     * null reason and ConferenceErrorCode_Unknown.
     */
    override fun onSetConferenceModeFailure(api: SipVccsConferenceApi, event: OnSetConferenceModeFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onSetConferenceModeFailureReason,
                event?.onSetConferenceModeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
