package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Asks for the invitation text and join link of the conference.
 */
internal class ConferenceInviteApiCall(private val accountId: Int, private val conferenceId: Int) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.queryConferenceInvite(accountId, conferenceId)
}
