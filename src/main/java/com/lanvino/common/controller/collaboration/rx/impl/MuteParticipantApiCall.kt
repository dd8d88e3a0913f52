/*
 * Packs a mute or unmute request for one participant so it can be run later against the SDK,
 * returning its result.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Mutes or unmutes one participant.
 */
internal class MuteParticipantApiCall(private val accountId: Int, private val conferenceId: Int, private val participantHandle: Int, private val mute: Boolean) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.muteParticipant(accountId, conferenceId, participantHandle, mute)
}
