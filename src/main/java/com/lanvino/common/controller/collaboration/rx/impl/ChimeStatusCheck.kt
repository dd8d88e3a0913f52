/*
 * Checks a conference-mode update against the requested chime setting, and only logs an error on a
 * mismatch.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.util.Log
import com.rendator.sdk.pb.VccsConference.*

internal class ChimeStatusCheck(private val chimeEnabled: Boolean) : (OnConferenceModeUpdated) -> Unit {

    override fun invoke(event: OnConferenceModeUpdated) {
        // A missing change flag and a differing tone value both count as failure.
        if (!event.entryExitTonesEnabledChanged || event.entryExitTonesEnabled != chimeEnabled) {
            Log.e("Chime enabled status hasn't changed!")
        }
    }
}
