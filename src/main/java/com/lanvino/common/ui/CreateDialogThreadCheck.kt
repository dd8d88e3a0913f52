package com.lanvino.common.ui

import android.os.Looper
import com.lanvino.common.util.Log

/**
 * Dialogs must be built on the main thread; a dialog built elsewhere is reported as a bug.
 */
object CreateDialogThreadCheck {
    @JvmStatic
    fun check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.bug("A dialog is created off the main thread: ${Thread.currentThread().name}")
        }
    }
}
