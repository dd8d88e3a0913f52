/*
 * Resolves a conference details query from the conference list updates that reach this listener.
 * Each list update of this account is searched through SipVccsConferenceApiImpl.withDetails for
 * the requested conference, and the first match is emitted once, wrapped in an EventHolder.
 * Updates of other accounts, or updates that lack the conference, are answered with 0 and leave
 * the request waiting. A list update without its payload, or a list query failure, ends the
 * request with an error.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.ConferenceDetails
import com.rendator.sdk.pb.VccsConference.OnConferenceListUpdated
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceListFailure

/**
 * Answers a details query with the first list update that holds the conference.
 */
internal class ConferenceDetailsSingleListener(
        accountId: Int,
        conferenceId: Int,
        private val api: SipVccsConferenceApiImpl
) : ConferenceListenerSingle<EventHolder<ConferenceDetails>>(accountId, conferenceId) {

    override fun onConferenceListUpdated(api: SipVccsConferenceApi, event: OnConferenceListUpdated?): Int {
        // A null event passes this filter, so the next check can report it as missing.
        if (event != null && event.vccsAccountHandle != accountId) return 0
        if (event?.conferenceListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.DETAILS_EVENT_MISSING))
        }
        // A list update without this conference answers another request; keep waiting.
        val details = this.api.withDetails(conferenceId, event) { it } ?: return 0
        return emitSuccess(EventHolder(accountId, conferenceId, details))
    }

    override fun onQueryConferenceListFailure(api: SipVccsConferenceApi, event: OnQueryConferenceListFailure?): Int {
        // Without an event, the reason is null and the code falls back to
        // ConferenceErrorCode_Unknown.
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.let(ConferenceListFailureReason),
                event?.onQueryConferenceListFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
