package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Gives the video floor to one participant; -1 takes it from everyone.
 */
internal class VideoFloorApiCall(private val accountId: Int, private val conferenceId: Int, private val participantId: Int) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setVideoFloorParticipant(accountId, conferenceId, participantId)
}
