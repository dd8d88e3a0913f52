package com.lanvino.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * The dialer's crash test: dialling CRASH_CODE makes the app crash on purpose (to check crash
 * reporting). Any other number is left alone.
 */
object CrashTestUtils {

    /** *#*#CRASH#*#* on the keypad. */
    const val CRASH_CODE = "*#*#27274#*#*"

    /**
     * True when the number is the crash code; the crash then follows on the main thread, after the
     * dialer has finished handling the number.
     */
    @JvmStatic
    fun onCall(number: String?, context: Context?): Boolean {
        if (number?.trim() != CRASH_CODE) return false
        Log.w("CrashTestUtils - crash requested from the dialer")
        Handler(Looper.getMainLooper()).post { throw RuntimeException("Test crash requested from the dialer") }
        return true
    }
}
