package com.lanvino.voip.ui.main.shared

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EGuiVisibility

import kotlinx.coroutines.flow.FlowCollector

// Maps a GUI visibility to whether the log out option is shown, taking provisioning settings into account
class MainDrawerLogOutVisibleMap(private val collector: FlowCollector<Boolean>, val drawer: MainDrawer) : FlowCollector<EGuiVisibility> {
    @Suppress("DEPRECATION")
    override suspend fun emit(value: EGuiVisibility) {
        val showLogOut = value != EGuiVisibility.Hidden
        val provisioningEnabled = drawer.settings.getBool(ESetting.FeatureProvisioning)
        val showLogOutOnMenus = drawer.settings.getBool(ESetting.ShowLogOutOnSettingsAndSystemMenu)

        // Emits true when the visibility is not hidden or ShowLogOutOnSettingsAndSystemMenu is on, and
        // false otherwise. Both settings are read again for each emitted visibility, not when the
        // settings themselves change.
        val logOutVisible = when {
            provisioningEnabled -> showLogOut
            !provisioningEnabled -> showLogOut
            else -> false
        } || showLogOutOnMenus

        collector.emit(logOutVisible)
    }
}
