/*
 * Sends a video layout change for one conference, passing the SDK enum's numeric value and
 * returning the SDK's result code.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference.VideoLayout

/**
 * Sets the conference's video layout by its SDK value.
 */
internal class VideoLayoutApiCall(private val accountId: Int, private val conferenceId: Int, private val layout: VideoLayout) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setVideoLayout(accountId, conferenceId, layout.value)
}
