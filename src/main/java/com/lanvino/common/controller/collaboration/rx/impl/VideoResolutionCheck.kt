/*
 * Checks a conference-list update for the requested video resolution by looking up the
 * conference's details through withDetails, then logs success verbosely or logs an error.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.VccsConference.*

internal class VideoResolutionCheck(
        private val accountId: Int,
        private val event: OnConferenceListUpdated?,
        private val api: SipVccsConferenceApiImpl,
        private val conferenceId: Int,
        private val resolution: Int
) : (OnConferenceListUpdated) -> Unit {

    override fun invoke(listEvent: OnConferenceListUpdated) {
        // Uses the event stored at construction, and a null one logs. Execution continues to the
        // resolution test in either case.
        if (event == null || accountId != event.vccsAccountHandle) {
            Log.e("Invalid account ID: $accountId")
        }
        val matchResolution = VideoResolutionChanged(resolution)
        val hasChanged = api.withDetails(conferenceId, listEvent, matchResolution)
        // hasChanged is null when listEvent has no entry for conferenceId, so a missing conference
        // logs the same error as a false match.
        if (hasChanged == true) {
            Log.v("on conference updated event meeting video resolution is set to: $resolution")
        } else {
            Log.e("Video resolution hasn't changed!")
        }
    }
}
