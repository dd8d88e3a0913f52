/*
 * Completes a Completable on a conference list update for one account that carries details for the
 * conference. It fails on a mixer options command failure. Updates for other accounts are skipped,
 * and a null update or one with no payload is an error. Once details are found,
 * VideoResolutionCheck runs on the update with the requested resolution and the stream completes.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnConferenceListUpdated
import com.rendator.sdk.pb.VccsConference.OnMixerOptionsCommandFailure

/**
 * Completes with the conference update that follows a change of the video resolution.
 */
internal class VideoResolutionCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val api: SipVccsConferenceApiImpl,
        private val resolution: Int
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onConferenceListUpdated(api: SipVccsConferenceApi, event: OnConferenceListUpdated?): Int {
        if (event != null && event.vccsAccountHandle != accountId) return 0
        if (event?.conferenceListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.VIDEO_RESOLUTION_EVENT_MISSING))
        }
        // The identity lambda only tests whether withDetails finds the conference; a null result
        // returns 0, and the listener keeps waiting for a later update.
        if (this.api.withDetails(conferenceId, event) { it } == null) return 0
        VideoResolutionCheck(accountId, event, this.api, conferenceId, resolution).invoke(event)
        return emitComplete()
    }

    override fun onMixerOptionsCommandFailure(api: SipVccsConferenceApi, event: OnMixerOptionsCommandFailure?): Int {
        if (event != null && event.vccsAccountHandle != accountId) return 0
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.subscribeFailureReason,
                event?.subscribeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
