/*
 * Switches Android StrictMode on or off for the calling thread and the process VM, and records the
 * result in isStrictMode. enableStrictMode builds policies that detect every check and log each
 * violation. Thread violations also flash the screen, and an optional list of activity classes
 * gets per-class instance limits. disableStrictMode puts back the lax policies.
 */
package com.lanvino.common.debugging

import android.app.Activity
import android.os.StrictMode.ThreadPolicy
import android.os.StrictMode.VmPolicy
import android.os.strictmode.Violation
import com.lanvino.common.util.Log

/**
 * Perform on-device debugging protocols such as enabling StrictMode on the current thread
 */
object StrictMode {
    /** Whether the app has been placed in StrictMode */
    var isStrictMode = false
        /**
         * Only enableStrictMode and disableStrictMode change this flag.
         */
        private set

    fun installForDebug() {
    }

    @Suppress("detekt:TooGenericExceptionCaught")
    fun enableStrictMode(activities: Array<Class<out Activity>>?) {
        val tpBuilder = ThreadPolicy.Builder()
            .detectAll()
            .penaltyLog()
        val vpBuilder = VmPolicy.Builder()
            .detectAll()
            .penaltyLog()
        tpBuilder.penaltyFlashScreen()
        // A null or empty array skips instance limits entirely.
        if (activities != null && activities.isNotEmpty()) {
            for (activity in activities) {
                // Reports a violation whenever more than one instance of this activity class is
                // alive, for example a previous activity that leaked.
                vpBuilder.setClassInstanceLimit(activity, 1)
            }
        }
        android.os.StrictMode.setThreadPolicy(tpBuilder.build())
        android.os.StrictMode.setVmPolicy(vpBuilder.build())
        // Set only after both policies are installed.
        isStrictMode = true
    }

    fun disableStrictMode() {
        // The thread policy applies to the calling thread only, so call this on the same thread
        // that enabled it.
        android.os.StrictMode.setThreadPolicy(ThreadPolicy.LAX)
        android.os.StrictMode.setVmPolicy(VmPolicy.LAX)
        isStrictMode = false
    }

    private fun logViolation(policy: Violation) {
        Log.fail("StrictMode", policy)
    }
}
