package com.lanvino.common.modules.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows long toasts from any thread; they are posted to the main thread. Whether one is shown
 * depends on the app being in the foreground.
 */
class Toaster(
    private val context: Context,
    private val backgroundOrForegroundObservable: BackgroundOrForegroundObservable
) {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Shown only while the app is in the foreground.
     */
    fun toastLongWhenInForeground(text: String) {
        if (backgroundOrForegroundObservable.currentState == BackgroundOrForegroundState.Foreground) {
            show(text)
        }
    }

    fun toastLongWhenInBackgroundOrForeground(text: String) {
        show(text)
    }

    private fun show(text: String) {
        handler.post { context.applicationContext.toastLong(text) }
    }
}

fun Context.toastLong(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show()
}

// Same JVM signature as the extension above, so it gets its own JVM name.
@JvmName("toastLongWith")
fun toastLong(context: Context, text: String) = context.toastLong(text)
