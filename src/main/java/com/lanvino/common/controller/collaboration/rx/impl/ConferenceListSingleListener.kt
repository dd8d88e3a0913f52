/*
 * Answers a conference list query for one account from the first list update of that account.
 * There is no single conference here, so the base listener gets -1 as the conference id, and
 * errors carry that -1. The whole update goes to ConferenceListUpdatedMapper, built with the
 * account id and this listener, and the mapper's result is emitted as the success value.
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
 * Answers a conference list query with the details of every conference listed.
 */
internal class ConferenceListSingleListener(
        accountId: Int
) : ConferenceListenerSingle<EventHolder<List<ConferenceDetails>>>(accountId, -1) {

    override fun onConferenceListUpdated(api: SipVccsConferenceApi, event: OnConferenceListUpdated?): Int {
        // Updates of other accounts are answered with 0 and leave the query waiting. A null event
        // falls through to the missing-payload error.
        if (event != null && event.vccsAccountHandle != accountId) return 0
        if (event?.conferenceListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.LIST_EVENT_MISSING))
        }
        return emitSuccess(ConferenceListUpdatedMapper(accountId, this).invoke(event))
    }

    override fun onQueryConferenceListFailure(api: SipVccsConferenceApi, event: OnQueryConferenceListFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.let(ConferenceListFailureReason),
                event?.onQueryConferenceListFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
