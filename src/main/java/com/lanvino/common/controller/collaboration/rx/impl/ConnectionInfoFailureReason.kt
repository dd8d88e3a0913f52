/*
 * Maps a connection-info failure event to its onConferenceConnectionInfoFailureReason string,
 * unchanged.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.*

internal object ConnectionInfoFailureReason : (OnConferenceConnectionInfoFailure) -> String {
    override fun invoke(failure: OnConferenceConnectionInfoFailure): String = failure.onConferenceConnectionInfoFailureReason
}
