package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.VccsConference.*

internal class NetworkRecordingCheck(
        private val accountId: Int,
        private val event: OnConferenceListUpdated?
) : (OnConferenceListUpdated) -> Unit {

    override fun invoke(listEvent: OnConferenceListUpdated) {
        // Compares against the event given at construction; a null one always logs, whatever
        // listEvent holds.
        if (event == null || accountId != event.vccsAccountHandle) {
            Log.e("Invalid account ID: $accountId")
        }
    }
}
