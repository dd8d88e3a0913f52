package com.lanvino.common.modules

import com.lanvino.common.util.Log
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A start-up step. Nothing in the project tells what the fix did, so starting it only records
 * that the step ran (once).
 */
class Brace13538Fix {
    private val started = AtomicBoolean(false)

    fun ensureStarted() {
        if (started.compareAndSet(false, true)) {
            Log.d("Brace13538Fix", "started")
        }
    }
}
