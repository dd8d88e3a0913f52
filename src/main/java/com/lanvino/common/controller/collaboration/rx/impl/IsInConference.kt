package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.ParticipantStatus

// Keeps participants still in the call (call status 0); those who left or were kicked are dropped.
internal object IsInConference : (ParticipantStatus) -> Boolean {
    override fun invoke(status: ParticipantStatus): Boolean = status.callStatus == VccsConference.CallStatus_InConference
}
