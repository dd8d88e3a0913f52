/*
 * Confirms from a participant-list update that the given participant was kicked, logging an error
 * when it was not or dumping the event verbosely when it was.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.lanvino.common.util.dumpToString
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.*

internal class ParticipantKickCheck(private val participantHandle: Int) : (OnParticipantListUpdated) -> Unit {

    override fun invoke(event: OnParticipantListUpdated) {
        val statuses = event.participantListUpdatedEvent.participantListUpdatedEvent
                .filter { it.participantStatus != null }
                .map { it.participantStatus }
        // Exactly one kicked status for the handle passes. For example, 0 or 2 matching kicked
        // entries both log the error. Unlike the mute checks, entries are not filtered by change
        // type or call state first.
        val kicked = statuses
                .filter { it.participantNumber == participantHandle }
                .count { it.callStatus == VccsConference.CallStatus_Kicked }
        if (kicked != 1) {
            Log.e("Participant wasn't kicked")
        } else {
            Log.v("Participant kicked: ${event.dumpToString()}")
        }
    }
}
