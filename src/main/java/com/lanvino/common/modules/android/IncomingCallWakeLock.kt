/*
 * Holds at most one wake lock for a ringing call, with acquire and release synchronized on the
 * object, and the lock ends by itself after a minute.
 */
package com.lanvino.common.modules.android

import android.annotation.SuppressLint
import android.content.Context
import android.os.PowerManager
import com.lanvino.common.util.Log

/**
 * Keeps the screen on and the device awake while an incoming call rings, until the call screen
 * takes over or the call ends.
 */
object IncomingCallWakeLock {

    private const val TIMEOUT_MS = 60_000L
    private var wakeLock: PowerManager.WakeLock? = null

    @JvmStatic
    @Synchronized
    @SuppressLint("WakelockTimeout")
    @Suppress("DEPRECATION")
    fun acquireWakeLock(context: Context) {
        // A repeated acquire while held is ignored, so the timeout is not restarted.
        if (wakeLock?.isHeld == true) {
            return
        }
        val powerManager = context.applicationContext.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
        wakeLock = powerManager.newWakeLock(
            PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.ON_AFTER_RELEASE,
            "lanvino:IncomingCall"
        ).apply {
            // Not reference counted, so one release ends it.
            setReferenceCounted(false)
            // Bounded so the device is let go even if releaseWakeLock never runs.
            acquire(TIMEOUT_MS)
        }
        Log.d("acquireWakeLock - acquired")
    }

    @JvmStatic
    @Synchronized
    fun releaseWakeLock() {
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
                Log.d("releaseWakeLock - released")
            }
        }
        // Cleared even after a timeout, so the next acquire builds a new lock.
        wakeLock = null
    }
}
