/*
 * Scans a participant-list update and logs an error if any entry that survives the filters has a
 * mute state other than the requested one; it never throws.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.VccsConference.*

internal class MuteOthersCheck(private val mute: Boolean) : (OnParticipantListUpdated) -> Unit {

    override fun invoke(event: OnParticipantListUpdated) {
        event.participantListUpdatedEvent.participantListUpdatedEvent.asSequence()
                .filter(HasParticipantStatus)
                .filter(IsParticipantUpdate)
                .map(ToParticipantStatus)
                .filter(IsInConference)
                .forEach { status ->
                    if (status.isMuted != mute) {
                        Log.e("There are participants who haven't changed state!")
                        // Non-local return out of the inline forEach stops at the first mismatch,
                        // so each event logs at most once. An empty or fully filtered list logs
                        // nothing.
                        return
                    }
                }
    }
}
