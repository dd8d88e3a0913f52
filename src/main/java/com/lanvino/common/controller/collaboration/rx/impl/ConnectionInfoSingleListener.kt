/*
 * Settles a connection info query for a subscription code from the connection info callbacks. Both
 * the success and the failure callback skip events of other accounts by returning 0. A null event
 * is not skipped; it fails the request. The listener is built with -1 as the conference id, so its
 * errors carry -1.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.ConferenceConnectionInfoEvent
import com.rendator.sdk.pb.VccsConference.OnConferenceConnectionInfo
import com.rendator.sdk.pb.VccsConference.OnConferenceConnectionInfoFailure

/**
 * Answers a connection info query: the conference handle, its bridge and whether it needs a PIN. Events of other accounts are ignored.
 */
internal class ConnectionInfoSingleListener(
        accountId: Int
) : ConferenceListenerSingle<EventHolder<ConferenceConnectionInfoEvent>>(accountId, -1) {

    override fun onConferenceConnectionInfo(api: SipVccsConferenceApi, event: OnConferenceConnectionInfo?): Int {
        if (event != null && event.vccsAccountHandle != accountId) return 0
        // The Elvis return ends the request with CONNECTION_EVENT_MISSING when the event or its
        // payload is null. Past this line, event is known to be non-null.
        val info = event?.conferenceConnectionInfoEvent
                ?: return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.CONNECTION_EVENT_MISSING))
        // The success value carries the conference handle from the event, not the -1 the listener
        // holds. For example, an answer for handle 7 yields EventHolder(accountId, 7, info).
        return emitSuccess(EventHolder(accountId, event.vccsConferenceHandle, info))
    }

    override fun onConferenceConnectionInfoFailure(api: SipVccsConferenceApi, event: OnConferenceConnectionInfoFailure?): Int {
        if (event != null && event.vccsAccountHandle != accountId) return 0
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.let(ConnectionInfoFailureReason),
                event?.onConferenceConnectionInfoFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
