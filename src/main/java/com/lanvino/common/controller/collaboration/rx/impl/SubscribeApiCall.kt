package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.rendator.sdk.SipVccsConferenceApi

/**
 * Subscribes to a conference. A missing bridge is sent as an empty string, so the server finds the
 * conference by its subscription code alone.
 */
internal class SubscribeApiCall(private val request: SubscriptionRequest) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = with(request) {
        api.subscribe(accountId, bridgeSip ?: "", subscriptionCode, pinCode, participantType, capabilities, sipAddress, appId, lang)
    }
}
