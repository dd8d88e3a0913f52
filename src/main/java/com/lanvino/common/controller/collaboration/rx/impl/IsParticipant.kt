package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference.ParticipantStatus

// Keeps the one participant the request was about.
internal class IsParticipant(private val participantId: Int) : (ParticipantStatus) -> Boolean {
    override fun invoke(status: ParticipantStatus): Boolean = status.participantNumber == participantId
}
