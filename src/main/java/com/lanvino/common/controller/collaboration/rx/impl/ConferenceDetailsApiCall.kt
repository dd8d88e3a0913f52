package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Asks for the current details of one conference; they arrive as a conference list update.
 */
internal class ConferenceDetailsApiCall(private val accountId: Int, private val conferenceId: Int) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.queryConferenceDetails(accountId, conferenceId)
}
