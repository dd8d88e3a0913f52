/*
 * Maps a screen-share command failure to its vccsConferenceParticipantFailureReason string,
 * unchanged.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.*

internal object ScreenSharePresenterFailureReason : (OnScreenShareCommandFailure) -> String {
    override fun invoke(failure: OnScreenShareCommandFailure): String = failure.vccsConferenceParticipantFailureReason
}
