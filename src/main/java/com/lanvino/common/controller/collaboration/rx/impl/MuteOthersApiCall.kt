package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Mutes or unmutes every participant but the requester.
 */
internal class MuteOthersApiCall(private val accountId: Int, private val conferenceId: Int, private val mute: Boolean) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setMuteOthers(accountId, conferenceId, mute)
}
