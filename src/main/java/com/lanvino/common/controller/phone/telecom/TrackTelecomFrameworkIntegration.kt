package com.lanvino.common.controller.phone.telecom

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import java.util.EnumSet

/**
 * Logs whether calls go through Android's Telecom framework (brand feature and user switch), at
 * start and whenever either setting changes, so a log tells how the calls of a session ran.
 */
class TrackTelecomFrameworkIntegration(private val settings: Settings) {

    private var started = false

    private val observer = ISettingsObserver { changed ->
        if (changed.contains(ESetting.FeatureTelecomFrameworkIntegration) || changed.contains(ESetting.TelecomFrameworkIntegrationEnabled)) {
            report("changed")
        }
    }

    @Synchronized
    fun ensureStarted() {
        if (started) return
        started = true
        settings.attachWeakObserver(observer, EnumSet.of(ESetting.FeatureTelecomFrameworkIntegration, ESetting.TelecomFrameworkIntegrationEnabled))
        report("started")
    }

    /** Both the brand feature and the user's switch are on. */
    fun isIntegrationOn(): Boolean =
        settings.getBool(ESetting.FeatureTelecomFrameworkIntegration) && settings.getBool(ESetting.TelecomFrameworkIntegrationEnabled)

    private fun report(reason: String) {
        Log.i("TrackTelecomFrameworkIntegration - $reason: feature=${settings.getBool(ESetting.FeatureTelecomFrameworkIntegration)}" +
            " enabled=${settings.getBool(ESetting.TelecomFrameworkIntegrationEnabled)}")
    }
}
