/*
 * Completes a Completable on the participant list update for one conference that follows a video
 * floor change. It fails on a mixer options command failure for the account. A null update, or one
 * without its participant list payload, is an error.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnMixerOptionsCommandFailure
import com.rendator.sdk.pb.VccsConference.OnParticipantListUpdated

/**
 * Completes with the participant update that follows moving the video floor.
 */
internal class VideoFloorCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val participantId: Int
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi, event: OnParticipantListUpdated?): Int {
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        // Through event?. a null event, which the conference check above lets through, also takes
        // this error branch.
        if (event?.participantListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.ASSIGN_VIDEO_FLOOR_EVENT_MISSING))
        }
        // The check runs on the update before completion; its return value does not decide whether
        // the stream completes.
        VideoFloorCheck(participantId).invoke(event)
        return emitComplete()
    }

    override fun onMixerOptionsCommandFailure(api: SipVccsConferenceApi, event: OnMixerOptionsCommandFailure?): Int {
        // Failures are matched by account, not by conference, since this check reads the account
        // handle.
        if (event != null && event.vccsAccountHandle != accountId) return 0
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.subscribeFailureReason,
                event?.subscribeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
