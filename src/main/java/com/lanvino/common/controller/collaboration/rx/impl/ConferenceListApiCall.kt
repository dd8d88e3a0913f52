package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Asks for the conferences of the account.
 */
internal class ConferenceListApiCall(private val accountId: Int) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.queryConferenceList(accountId)
}
