/*
 * Converts a participant-list update into an EventHolder with the fixed account and conference ids
 * and the participant statuses it carries.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.rendator.sdk.pb.VccsConference.*

internal class ParticipantStatusEventMapper(
        private val accountId: Int,
        private val conferenceId: Int
) : (OnParticipantListUpdated) -> EventHolder<List<ParticipantStatus>> {

    override fun invoke(event: OnParticipantListUpdated): EventHolder<List<ParticipantStatus>> {
        // Entries without a participantStatus are dropped rather than mapped, so the list can be
        // shorter than the event's, or empty.
        val list = event.participantListUpdatedEvent.participantListUpdatedEvent
                .filter { it.participantStatus != null }
                .map { it.participantStatus }
        return EventHolder(accountId, conferenceId, list)
    }
}
