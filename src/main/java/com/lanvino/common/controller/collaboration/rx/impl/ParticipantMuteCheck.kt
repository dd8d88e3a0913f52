/*
 * Confirms that a participant-list update shows the given participant in the requested mute state,
 * and logs an error otherwise; nothing is thrown.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.VccsConference.*

internal class ParticipantMuteCheck(
        private val mute: Boolean,
        private val participantHandle: Int
) : (OnParticipantListUpdated) -> Unit {

    override fun invoke(event: OnParticipantListUpdated) {
        event.participantListUpdatedEvent.participantListUpdatedEvent.asSequence()
                .filter(HasParticipantStatus)
                .filter(IsParticipantUpdate)
                .map(ToParticipantStatus)
                .filter(IsInConference)
                .filter(IsParticipant(participantHandle))
                .forEach { status ->
                    if (status.isMuted != mute) {
                        Log.e("Participant wasn't ${if (mute) "muted" else "unmuted"}")
                        // Leaves invoke at the first mismatch, so one event logs at most once. If
                        // no entry survives the HasParticipantStatus, IsParticipantUpdate,
                        // IsInConference and IsParticipant filters, nothing is logged. For
                        // example, mute=true with isMuted false logs "Participant wasn't muted".
                        return
                    }
                }
    }
}
