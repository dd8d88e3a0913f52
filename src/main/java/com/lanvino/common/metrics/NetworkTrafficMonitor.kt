package com.lanvino.common.metrics

import android.net.TrafficStats
import com.lanvino.common.threads.SingleThreadScheduledAndLoggedExecutor
import com.lanvino.common.util.Log
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Writes the app's network traffic (bytes received and sent by its uid since boot, and since the
 * last line) to the log now and every interval.
 */
class NetworkTrafficMonitor(private val uid: Int, private val intervalMinutes: Long = 15) {
    private val started = AtomicBoolean(false)
    private var lastRx = 0L
    private var lastTx = 0L

    /** Starts the periodic lines; later calls do nothing. */
    fun startLogging() {
        if (!started.compareAndSet(false, true)) return
        logTraffic()
        SingleThreadScheduledAndLoggedExecutor("NetworkTrafficMonitor")
            .scheduleWithFixedDelay({ logTraffic() }, intervalMinutes, intervalMinutes, TimeUnit.MINUTES)
    }

    @Synchronized
    private fun logTraffic() {
        val rx = TrafficStats.getUidRxBytes(uid)
        val tx = TrafficStats.getUidTxBytes(uid)
        if (rx == TrafficStats.UNSUPPORTED.toLong() || tx == TrafficStats.UNSUPPORTED.toLong()) {
            Log.i("NetworkTrafficMonitor", "traffic statistics are not available")
            return
        }
        Log.i("NetworkTrafficMonitor", "received ${rx / 1024} KB (+${(rx - lastRx) / 1024}), sent ${tx / 1024} KB (+${(tx - lastTx) / 1024})")
        lastRx = rx
        lastTx = tx
    }
}
