package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether instant messaging and presence are on: the feature and the user's setting.
 */
class MessagingAndPresence(private val settings: Settings) {
    private val enabled = MutableStateFlow(read())

    // Kept in a field: settings hold their observers weakly.
    private val observer = ISettingsObserver { enabled.value = read() }

    init {
        settings.attachWeakObserver(observer, setOf(ESetting.FeatureImps, ESetting.ImPresence))
    }

    private fun read(): Boolean = settings.getBool(ESetting.FeatureImps) && settings.getBool(ESetting.ImPresence)

    val isEnabledStateFlow: StateFlow<Boolean>
        get() = enabled

    val isIMEnabled: Boolean
        get() = enabled.value
}
