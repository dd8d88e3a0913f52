/*
 * Checks a participant-list update against a video-floor request and logs an error when the floor
 * did not end up as asked. Only updated, in-conference statuses count.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.*

internal class VideoFloorCheck(private val participantId: Int) : (OnParticipantListUpdated) -> Unit {

    override fun invoke(event: OnParticipantListUpdated) {
        // filter by updated participant
        val statuses = event.participantListUpdatedEvent.participantListUpdatedEvent
                .filterNot { it.participantStatus == null }
                .filter { it.changeType == VccsConference.ChangeType_Update }
                .map { it.participantStatus }
                .filter { it.callStatus == VccsConference.CallStatus_InConference }
        // check participants
        val isEveryoneBlurred = participantId == -1 && statuses.none { it.hasVideoFloor }
        // With participantId -1, the check passes only when none of those statuses holds the
        // floor. With any other id, it passes only when exactly one status with that number does.
        // For example, id 5 with two matching floor holders counts 2 and logs.
        val isFloorChanged = participantId != -1 && statuses.count { it.hasVideoFloor && it.participantNumber == participantId } == 1
        if (!isEveryoneBlurred && !isFloorChanged) {
            Log.e("Video floor hasn't changed")
        }
    }
}
