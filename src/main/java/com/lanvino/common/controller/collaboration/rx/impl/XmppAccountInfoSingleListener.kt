/*
 * Ends a Single with the answer to an XMPP account info query for one conference: the event's
 * account info on success, or the failure's reason and error code. Neither callback checks the
 * conference or account handle. The first info or failure event delivered to this handler
 * therefore decides the result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnXMPPAccountInfo
import com.rendator.sdk.pb.VccsConference.OnXMPPAccountInfoFailure
import com.rendator.sdk.pb.VccsConference.XMPPAccountInfoEvent

/**
 * Answers the query for the conference chat room's XMPP account.
 */
internal class XmppAccountInfoSingleListener(
        accountId: Int,
        conferenceId: Int
) : ConferenceListenerSingle<EventHolder<XMPPAccountInfoEvent>>(accountId, conferenceId) {

    override fun onXMPPAccountInfo(api: SipVccsConferenceApi, event: OnXMPPAccountInfo?): Int {
        // A null event and an event without its info payload both end the Single with the
        // missing-event error.
        val info = event?.xmppAccountInfoEvent
                ?: return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.XMPP_INFO_EVENT_MISSING))
        return emitSuccess(EventHolder(accountId, conferenceId, info))
    }

    override fun onXMPPAccountInfoFailure(api: SipVccsConferenceApi, event: OnXMPPAccountInfoFailure?): Int {
        // On a null failure event, the reason is null and the code is ConferenceErrorCode_Unknown.
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onXMPPAccountInfoFailureReason,
                event?.onXMPPAccountInfoFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
