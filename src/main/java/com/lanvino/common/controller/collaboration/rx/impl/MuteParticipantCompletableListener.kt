/*
 * Confirms muting or unmuting one participant from the conference's participant list updates.
 * Updates of other conferences return 0. The first update of this conference with a payload is
 * passed to ParticipantMuteCheck with the requested state and handle, and then the request
 * completes. A null event or payload fails the request with PARTICIPANT_MUTE_EVENT_MISSING. The
 * mute failure callback fails it with the SDK's reason and error code, or
 * ConferenceErrorCode_Unknown when the event is null.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnMuteParticipantFailure
import com.rendator.sdk.pb.VccsConference.OnParticipantListUpdated

/**
 * Completes with the participant update that follows muting or unmuting a participant.
 */
internal class MuteParticipantCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val mute: Boolean,
        private val participantHandle: Int
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi, event: OnParticipantListUpdated?): Int {
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        if (event?.participantListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.PARTICIPANT_MUTE_EVENT_MISSING))
        }
        ParticipantMuteCheck(mute, participantHandle).invoke(event)
        return emitComplete()
    }

    override fun onMuteParticipantFailure(api: SipVccsConferenceApi, event: OnMuteParticipantFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onMuteParticipantFailureReason,
                event?.onMuteParticipantFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
