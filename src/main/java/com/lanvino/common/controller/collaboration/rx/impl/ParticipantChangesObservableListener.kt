/*
 * Streams the participant list updates of one conference as they arrive, emitting a new value for
 * each rather than settling once. Each update of this conference is mapped by
 * ParticipantStatusEventMapper into a list of participant statuses wrapped with the ids. Updates
 * of other conferences return 0. A null event or payload emits an error with
 * PARTICIPANT_CHANGE_EVENT_MISSING.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference.OnParticipantListUpdated
import com.rendator.sdk.pb.VccsConference.ParticipantStatus

/**
 * Passes on every participant update of the conference.
 */
internal class ParticipantChangesObservableListener(
        accountId: Int,
        conferenceId: Int
) : ConferenceListenerObservable<EventHolder<List<ParticipantStatus>>>(accountId, conferenceId) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi, event: OnParticipantListUpdated?): Int {
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        if (event?.participantListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.PARTICIPANT_CHANGE_EVENT_MISSING))
        }
        return emitNext(ParticipantStatusEventMapper(accountId, conferenceId).invoke(event))
    }
}
