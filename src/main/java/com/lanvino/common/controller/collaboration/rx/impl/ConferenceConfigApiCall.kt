/*
 * Wraps the configuration query as a function the Rx layer applies to the SDK API, returning the
 * SDK's integer result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Asks for the conference's configuration.
 */
internal class ConferenceConfigApiCall(private val accountId: Int, private val conferenceId: Int) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.queryConferenceConfig(accountId, conferenceId)
}
