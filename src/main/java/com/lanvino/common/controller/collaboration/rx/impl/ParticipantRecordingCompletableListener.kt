/*
 * Confirms a participant recording flag change from the conference's participant list updates.
 * Updates of other conferences return 0 and keep the request waiting. The first update of this
 * conference with a payload runs ParticipantRecordingCheck with the participant id and requested
 * flag, then completes. A missing payload fails the request with PARTICIPANT_REC_EVENT_MISSING.
 * Failures arrive on the set-is-recording failure callback, not the conference mode one the
 * network recording listener uses, and carry the SDK's reason and code.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnParticipantListUpdated
import com.rendator.sdk.pb.VccsConference.OnSetIsRecordingFailure

/**
 * Completes with the participant update that follows flagging a participant for recording.
 */
internal class ParticipantRecordingCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val participantId: Int,
        private val record: Boolean
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi, event: OnParticipantListUpdated?): Int {
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        if (event?.participantListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.PARTICIPANT_REC_EVENT_MISSING))
        }
        ParticipantRecordingCheck(participantId, record).invoke(event)
        return emitComplete()
    }

    override fun onSetIsRecordingFailure(api: SipVccsConferenceApi, event: OnSetIsRecordingFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onSetIsRecordingFailureReason,
                event?.onSetIsRecordingFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
