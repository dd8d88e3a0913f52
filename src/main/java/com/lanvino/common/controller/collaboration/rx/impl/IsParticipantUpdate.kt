package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.ParticipantListChange

// Keeps updates of participants already listed; additions and queries are dropped.
internal object IsParticipantUpdate : (ParticipantListChange) -> Boolean {
    override fun invoke(change: ParticipantListChange): Boolean = change.changeType == VccsConference.ChangeType_Update
}
