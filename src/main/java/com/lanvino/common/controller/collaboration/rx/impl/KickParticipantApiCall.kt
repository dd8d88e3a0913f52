/*
 * Packs a kick request so it can be run later against the SDK, returning the SDK's result code.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Removes a participant from the conference.
 */
internal class KickParticipantApiCall(private val participantHandle: Int, private val accountId: Int, private val conferenceId: Int) : (SipVccsConferenceApi) -> Int {
    /**
     * The SDK argument order differs from the constructor's.
     */
    override fun invoke(api: SipVccsConferenceApi): Int = api.kickParticipant(accountId, conferenceId, participantHandle)
}
