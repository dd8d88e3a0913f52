/*
 * Checks that a conference-list update carries the expected account handle; a mismatch is only
 * logged, and nothing is thrown or returned.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.VccsConference.*

internal class NetworkRecordingCheck(
        private val accountId: Int,
        private val event: OnConferenceListUpdated?
) : (OnConferenceListUpdated) -> Unit {

    override fun invoke(listEvent: OnConferenceListUpdated) {
        // Compares against the account handle of the incoming listEvent.
        if (accountId != listEvent.vccsAccountHandle) {
            Log.e("Invalid account ID: $accountId")
        }
    }
}
