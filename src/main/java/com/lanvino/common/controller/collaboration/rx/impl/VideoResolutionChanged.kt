package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ConferenceDetails

// True when the conference now runs at the requested resolution.
internal class VideoResolutionChanged(private val resolution: Int) : (ConferenceDetails) -> Boolean {
    override fun invoke(details: ConferenceDetails): Boolean = details.videoResolution() == resolution
}
