package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Starts or stops the server's recording of the conference.
 */
internal class NetworkRecordingApiCall(private val accountId: Int, private val conferenceId: Int, private val record: Boolean) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setIsRecording(accountId, conferenceId, record)
}
