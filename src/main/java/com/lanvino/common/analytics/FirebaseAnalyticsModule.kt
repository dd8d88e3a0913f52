package com.lanvino.common.analytics

import android.os.Bundle
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log

/**
 * Firebase Analytics facade the app code calls. The build carries no firebase-analytics library,
 * so every event is handed to [Analytics] (which is where a real back end would plug in);
 * [isFeatureOn] tells whether the brand turns analytics on (FeatureFirebaseAnalytics), which shows
 * the analytics opt-in (the wizard's data-collection page, the advanced settings switch).
 */
object FirebaseAnalyticsModule {

    /** Events sent so far in this process, newest last (kept small; read by tests and debug UI). */
    private val recent = ArrayDeque<String>()
    private const val MAX_RECENT = 50

    @JvmStatic
    fun isFeatureOn(): Boolean = BriaGraph.settings.getBool(ESetting.FeatureFirebaseAnalytics)

    @JvmStatic
    fun send(event: String) {
        note(event)
        Analytics.send(event)
    }

    @JvmStatic
    fun send(event: String, key: String, value: String) {
        note(event)
        Analytics.send(event, key, value)
    }

    @JvmStatic
    fun send(event: String, key: String, value: Long) {
        note(event)
        Analytics.send(event, Bundle(1).apply { putLong(key, value) })
    }

    @JvmStatic
    fun send(event: String, key: String, value: Int) {
        note(event)
        Analytics.send(event, key, value)
    }

    @JvmStatic
    fun send(event: String, params: Bundle) {
        note(event)
        Analytics.send(event, params)
    }

    @JvmStatic
    fun setUserProperty(name: String?, value: String?) {
        Analytics.setUserProperty(name, value)
    }

    /** The names of the events sent recently, oldest first. */
    @JvmStatic
    fun recentEvents(): List<String> = synchronized(recent) { recent.toList() }

    private fun note(event: String) {
        Log.d("FirebaseAnalyticsModule", "event $event")
        synchronized(recent) {
            recent.addLast(event)
            while (recent.size > MAX_RECENT) recent.removeFirst()
        }
    }
}
