/*
 * Confirms a participant kick from the participant list updates of the conference. Only updates
 * whose conference handle matches are taken; others return 0 and keep the request waiting. The
 * first matching update with a payload is passed to ParticipantKickCheck with the kicked handle,
 * and then the request completes. A kick failure callback ends the request with an error carrying
 * the SDK's reason and code.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnKickParticipantFailure
import com.rendator.sdk.pb.VccsConference.OnParticipantListUpdated

/**
 * Completes with the participant update that follows removing a participant.
 */
internal class KickParticipantCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val participantHandle: Int
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi, event: OnParticipantListUpdated?): Int {
        // This filter uses the conference handle, unlike the list update listeners, which filter
        // by account.
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        if (event?.participantListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.PARTICIPANT_KICK_EVENT_MISSING))
        }
        ParticipantKickCheck(participantHandle).invoke(event)
        return emitComplete()
    }

    override fun onKickParticipantFailure(api: SipVccsConferenceApi, event: OnKickParticipantFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onKickParticipantFailureReason,
                event?.onKickParticipantFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
