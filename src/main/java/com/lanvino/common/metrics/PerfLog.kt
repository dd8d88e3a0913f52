package com.lanvino.common.metrics

import android.os.SystemClock
import com.lanvino.common.util.Log

/**
 * Measures how long named pieces of work take and writes it to the verbose log.
 */
object PerfLog {

    class Trace internal constructor(val name: String) {
        private val mStart = SystemClock.elapsedRealtime()

        /** Null until the trace is stopped. */
        var durationMillis: Long? = null
            private set

        fun stop() {
            if (durationMillis == null) {
                durationMillis = SystemClock.elapsedRealtime() - mStart
            }
        }

        fun stopAndPrintToLog() {
            stop()
            Log.v("PerfLog", "$name took $durationMillis ms")
        }
    }

    @JvmStatic
    fun startTrace(name: String): Trace = Trace(name)

    /** Runs the block, logging how long it took. */
    inline fun <T> log(name: String, block: () -> T): T {
        val trace = startTrace(name)
        try {
            return block()
        } finally {
            trace.stopAndPrintToLog()
        }
    }

    /** As log, for a block whose result is used. */
    inline fun <R> logR(name: String, block: () -> R): R = log(name, block)
}
