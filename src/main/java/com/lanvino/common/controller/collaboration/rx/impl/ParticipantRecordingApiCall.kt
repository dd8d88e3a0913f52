/*
 * Packs a participant recording request so it can be run later against the SDK, returning its
 * result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Flags one participant for recording, or clears the flag.
 */
internal class ParticipantRecordingApiCall(private val accountId: Int, private val conferenceId: Int, private val participantId: Int, private val record: Boolean) : (SipVccsConferenceApi) -> Int {
    /**
     * The SDK takes the participant id after the account and conference.
     */
    override fun invoke(api: SipVccsConferenceApi): Int = api.setParticipantRecording(accountId, conferenceId, participantId, record)
}
