package com.lanvino.common.controller.settings.branding

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.gui.EGuiElement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import java.util.EnumSet

/**
 * How each GUI element is shown (ESetting.GuiVisibilities), kept up to date with the setting.
 * An element the map does not name is shown as usual.
 */
class GuiVisibilityStore(private val settings: Settings) {

    private val visibilities = MutableStateFlow(read())

    private val settingsObserver = ISettingsObserver { visibilities.value = read() }

    init {
        settings.attachWeakObserver(settingsObserver, EnumSet.of(ESetting.GuiVisibilities))
    }

    private fun read(): Map<EGuiElement, EGuiVisibility> =
        settings.getMap(ESetting.GuiVisibilities, EGuiElement::class.java, EGuiVisibility::class.java) ?: emptyMap()

    fun getGuiVisibilities(): Map<EGuiElement, EGuiVisibility> = visibilities.value

    fun getGuiVisibility(element: EGuiElement): EGuiVisibility? = visibilities.value[element]

    /** The element's visibility now and on each change. */
    fun guiVisibilityStateFlowFor(element: EGuiElement): Flow<EGuiVisibility?> =
        visibilities.map { it[element] }.distinctUntilChanged()
}
