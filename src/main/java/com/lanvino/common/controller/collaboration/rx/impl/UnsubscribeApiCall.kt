package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Ends the subscription to the conference on this bridge.
 */
internal class UnsubscribeApiCall(private val accountId: Int, private val bridgeNumber: String) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.unsubscribe(accountId, bridgeNumber)
}
