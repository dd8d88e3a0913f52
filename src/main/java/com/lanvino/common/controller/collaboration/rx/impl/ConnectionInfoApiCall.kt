package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Asks the server where the conference with this subscription code is and whether it needs a PIN.
 */
internal class ConnectionInfoApiCall(private val accountId: Int, private val subscriptionCode: String) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.queryConferenceConnectionInfo(accountId, subscriptionCode)
}
