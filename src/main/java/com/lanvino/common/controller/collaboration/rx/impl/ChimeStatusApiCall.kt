package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Turns the entry and exit tones of the conference on or off.
 */
internal class ChimeStatusApiCall(private val accountId: Int, private val conferenceId: Int, private val chimeEnabled: Boolean) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setEntryExitTonesEnabled(accountId, conferenceId, chimeEnabled)
}
