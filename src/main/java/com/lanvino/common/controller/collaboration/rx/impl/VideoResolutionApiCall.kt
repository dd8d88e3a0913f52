package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Sets the conference's video resolution, one of the VccsConference.VideoResolution_* values.
 */
internal class VideoResolutionApiCall(private val resolution: Int, private val accountId: Int, private val conferenceId: Int) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setVideoResolution(accountId, conferenceId, resolution)
}
