/*
 * Confirms that a participant-list update shows the given participant's recording flag matching
 * the requested value, and logs an error otherwise.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.VccsConference.*

internal class ParticipantRecordingCheck(
        private val participantId: Int,
        private val record: Boolean
) : (OnParticipantListUpdated) -> Unit {

    override fun invoke(event: OnParticipantListUpdated) {
        event.participantListUpdatedEvent.participantListUpdatedEvent.asSequence()
                .filter(HasParticipantStatus)
                .filter(IsParticipantUpdate)
                .map(ToParticipantStatus)
                .filter(IsInConference)
                .filter(IsParticipant(participantId))
                .forEach { status ->
                    if (status.isRecording != record) {
                        Log.e("Participant wasn't flagged for recording")
                        // Returns from invoke at the first status whose isRecording differs from
                        // record, so at most one error per event. A list left empty by the filters
                        // passes silently.
                        return
                    }
                }
    }
}
