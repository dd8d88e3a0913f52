/*
 * Maps an invite-query failure event to a reason string, read from its
 * onXMPPAccountInfoFailureReason field.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.*

internal object QueryConferenceInviteFailureReason : (OnQueryConferenceInviteFailure) -> String {
    override fun invoke(failure: OnQueryConferenceInviteFailure): String = failure.onXMPPAccountInfoFailureReason
}
