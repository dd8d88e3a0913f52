/*
 * Mirrors the Sms setting into a StateFlow that collectors can watch. The value is read once at
 * construction, and the observer reads it again each time settings report a change to Sms.
 */
package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether SMS messaging is on.
 */
class Sms(private val settings: Settings) {
    /**
     * Declared before the init block registers the observer, so the flow already holds a value by
     * then.
     */
    private val enabled = MutableStateFlow(read())

    // Kept in a field: settings hold their observers weakly.
    private val observer = ISettingsObserver { enabled.value = read() }

    init {
        settings.attachWeakObserver(observer, setOf(ESetting.Sms))
    }

    private fun read(): Boolean = settings.getBool(ESetting.Sms)

    val isEnabledStateFlow: StateFlow<Boolean>
        get() = enabled
}
