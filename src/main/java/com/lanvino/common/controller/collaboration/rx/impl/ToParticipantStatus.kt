/*
 * Pulls the participant status out of a participant list change, as a reusable function object.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ParticipantListChange
import com.rendator.sdk.pb.VccsConference.ParticipantStatus

internal object ToParticipantStatus : (ParticipantListChange) -> ParticipantStatus {
    override fun invoke(change: ParticipantListChange): ParticipantStatus = change.participantStatus
}
