package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ParticipantListChange

// Keeps changes that carry a participant status.
internal object HasParticipantStatus : (ParticipantListChange) -> Boolean {
    override fun invoke(change: ParticipantListChange): Boolean = change.participantStatus != null
}
