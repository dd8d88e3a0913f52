/*
 * Turns the invitation query callbacks into one result: either the invite event itself, wrapped
 * with the account and conference ids, or an error. Unlike the list-based listeners, it compares
 * neither account nor conference, so any invite callback that reaches it settles the request.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceInvite
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceInviteFailure

/**
 * Answers the invitation query with its text and join link.
 */
internal class ConferenceInviteSingleListener(
        accountId: Int,
        conferenceId: Int
) : ConferenceListenerSingle<EventHolder<OnQueryConferenceInvite>>(accountId, conferenceId) {

    override fun onQueryConferenceInvite(api: SipVccsConferenceApi, event: OnQueryConferenceInvite?): Int {
        // A callback without an event cannot be answered, so it fails the request with
        // INVITE_EVENT_MISSING.
        if (event == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.INVITE_EVENT_MISSING))
        }
        return emitSuccess(EventHolder(accountId, conferenceId, event))
    }

    override fun onQueryConferenceInviteFailure(api: SipVccsConferenceApi, event: OnQueryConferenceInviteFailure?): Int {
        // Without an event, the reason is null and the code falls back to
        // ConferenceErrorCode_Unknown.
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.let(QueryConferenceInviteFailureReason),
                event?.onXMPPAccountInfoFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
