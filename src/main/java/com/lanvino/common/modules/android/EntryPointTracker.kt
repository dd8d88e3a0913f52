/*
 * Records which component first started the process and sends it once to analytics. If
 * trackUnknownEntryPoints runs and nothing is tracked within 10 seconds, "<Unknown>" is sent
 * instead. An empty entryPoint means nothing is tracked yet.
 */
package com.lanvino.common.modules.android

import com.lanvino.common.analytics.FirebaseAnalyticsModule
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import org.threeten.bp.Duration

object EntryPointTracker {

    enum class FirstCall { Yes, No }

    private var entryPoint = ""

    fun track(entryPointName: String): FirstCall {
        Log.d("track - Entry point: $entryPointName")
        // Only the first call wins. For example, track("push") followed by track("ui") returns Yes
        // then No, and entryPoint stays "push".
        return if (entryPoint.isEmpty()) {
            entryPoint = entryPointName
            Log.d("track - Entry point detected: $entryPointName")
            // Analytics failures are swallowed so they never change the returned FirstCall.
            try {
                FirebaseAnalyticsModule.send("application_entry_point", "kind", entryPoint)
            } catch (e: Exception) {

            }
            FirstCall.Yes
        } else {
            FirstCall.No
        }
    }

    fun trackUnknownEntryPoints() {
        ThreadExecutors.scheduleWorkWithDelay(Duration.ofSeconds(10)) {
            if (entryPoint.isEmpty()) {
                FirebaseAnalyticsModule.send("application_entry_point", "kind", "<Unknown>")
            }
        }
    }
}
