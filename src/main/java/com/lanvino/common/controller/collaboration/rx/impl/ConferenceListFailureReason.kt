/*
 * Maps a conference-list query failure event to its reason string and returns that field
 * unchanged.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.*

internal object ConferenceListFailureReason : (OnQueryConferenceListFailure) -> String {
    override fun invoke(failure: OnQueryConferenceListFailure): String = failure.onQueryConferenceListFailureReason
}
