/*
 * Pairs a buddy's presence status with its free-text note, classifies the status as online or
 * offline, and picks the text to display.
 */
package com.lanvino.common.controller.presence

import android.content.Context
import com.lanvino.common.controller.presence.EPresenceStatus.*

data class BuddyPresence(val status: EPresenceStatus, private val presenceNote: String) {

    private val translatablePresence = listOf(EPresenceStatus.Available, EPresenceStatus.Connected, EPresenceStatus.Away, EPresenceStatus.Busy, EPresenceStatus.OnThePhone, EPresenceStatus.DoNotDisturb)

    fun isStatusOffline(): Boolean {
        return status == Offline || status == AppearOffline || status == Unknown || status == PendingAuthorization || status == Blocked
    }

    fun isStatusOnline(): Boolean {
        return !isStatusOffline()
    }

    fun getPresenceNote(context: Context): String {
        return when {
            status == Unknown || status == Offline || status == AppearOffline -> status.getString(context)
            // A note that only repeats a translatable status name, ignoring spaces and case (for
            // example "Do Not Disturb" for DoNotDisturb), is replaced by the localized label.
            translatablePresence.contains(status) && status.name.equals(presenceNote.replace(" ", ""), true) -> status.getString(context)
            presenceNote.trim().isEmpty() -> status.getString(context)
            else -> presenceNote
        }
    }

}
