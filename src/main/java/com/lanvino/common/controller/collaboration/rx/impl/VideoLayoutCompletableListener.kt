/*
 * Completes a Completable when a conference list update shows the requested layout for one
 * conference. It fails on a mixer options command failure for the account. Updates for other
 * accounts are skipped, and a null update or one without its payload is an error. The conference's
 * details are looked up through the API implementation passed in, not through the SDK handle each
 * callback receives.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnConferenceListUpdated
import com.rendator.sdk.pb.VccsConference.OnMixerOptionsCommandFailure
import com.rendator.sdk.pb.VccsConference.VideoLayout

/**
 * Completes when the conference details show the requested video layout.
 */
internal class VideoLayoutCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val api: SipVccsConferenceApiImpl,
        private val layout: VideoLayout
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onConferenceListUpdated(api: SipVccsConferenceApi, event: OnConferenceListUpdated?): Int {
        if (event != null && event.vccsAccountHandle != accountId) return 0
        if (event?.conferenceListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.VIDEO_LAYOUT_EVENT_MISSING))
        }
        // Comparing the nullable result with == true treats null like false. A failed details
        // lookup and a different layout both return 0, and the Completable waits for a later
        // update.
        return if (this.api.withDetails(conferenceId, event) { it.currentVideoLayout == layout.value } == true) emitComplete() else 0
    }

    override fun onMixerOptionsCommandFailure(api: SipVccsConferenceApi, event: OnMixerOptionsCommandFailure?): Int {
        if (event != null && event.vccsAccountHandle != accountId) return 0
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.subscribeFailureReason,
                event?.subscribeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
