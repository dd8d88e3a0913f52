/*
 * After a one-minute delay, queries the reachable Wear OS nodes about once an hour for as long as
 * scope stays active, then logs and reports the node count to analytics. Each pass starts an
 * asynchronous capability query, and the loop does not wait for its result. A failed query logs
 * and sends nothing.
 */
package com.lanvino.common.modules.android

import android.app.Application
import com.lanvino.common.analytics.FirebaseAnalyticsModule
import com.lanvino.common.util.Log
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.Wearable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.Duration

class SmartWatchDetector(
    private val application: Application,
    private val scope: CoroutineScope
) {

    fun start() {
        scope.launch {
            delay(Duration.ofMinutes(1).toMillis())

            // The loop has no exit condition and ends only when scope is cancelled, which makes
            // delay throw CancellationException.
            while (true) {
                Wearable.getCapabilityClient(application)
                    .getAllCapabilities(CapabilityClient.FILTER_REACHABLE)
                    .addOnSuccessListener { capabilities ->
                        val wearableNodes = capabilities.values
                            .flatMap { capabilityInfo: CapabilityInfo -> capabilityInfo.nodes }
                            .toSet()

                        val nodeList = wearableNodes.map { "${it.id}:${it.displayName}" }.joinToString()
                        Log.i("Wearables found: ${wearableNodes.size} $nodeList")

                        FirebaseAnalyticsModule.send("smartwatch_count", "quantity", wearableNodes.size.toLong())
                    }

                // The 59-minute and 1-minute delays add up to a 60-minute gap between queries.
                delay(Duration.ofMinutes(59).toMillis())

                delay(Duration.ofMinutes(1).toMillis())
            }
        }
    }
}
