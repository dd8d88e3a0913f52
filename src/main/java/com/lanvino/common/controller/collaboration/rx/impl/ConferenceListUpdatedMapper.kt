/*
 * Turns a conference-list update into an EventHolder that holds the account id, the listener's
 * conference id and every non-null set of conference details the update carries.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.rendator.sdk.pb.VccsConference.*

internal class ConferenceListUpdatedMapper(
        private val accountId: Int,
        private val listener: ConferenceListSingleListener
) : (OnConferenceListUpdated) -> EventHolder<List<ConferenceDetails>> {

    override fun invoke(event: OnConferenceListUpdated): EventHolder<List<ConferenceDetails>> {
        // Read on each invoke, so the holder gets whatever conferenceId the listener has at that
        // moment.
        val conferenceId = listener.conferenceId
        val list = event.conferenceListUpdatedEvent.conferenceListChange
                .filter { it.conferenceDetails != null }
                .map { it.conferenceDetails }
        return EventHolder(accountId, conferenceId, list)
    }
}
