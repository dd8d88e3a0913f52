package com.lanvino.common.util

import android.os.SystemClock

/**
 * Remembers that the user asked to log out (rather than the server or a failure logging out).
 */
object LogoutByUserAction {
    @Volatile
    var notedAtMillis: Long = 0L
        private set

    fun note() {
        notedAtMillis = SystemClock.elapsedRealtime()
        Log.i("LogoutByUserAction", "logout asked for by the user")
    }
}
