package com.lanvino.voip.ui.main.settings.colorpicker

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import java.util.Locale

/**
 * The brand colours the user may change: each with its current value; a picked colour is stored
 * in its colour setting, and the reset puts every one back to the shipped default.
 */
class ColorPickerPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        COLORS_CHANGED
    }

    class Item(val colorSetting: ESetting, val name: String, val color: Int)

    private val settings: Settings
        get() = BriaGraph.settings

    val data: List<Item>
        get() = COLOR_SETTINGS.map { Item(it, displayName(it), Coloring.decodeColor(settings.getStr(it))) }

    fun saveColor(setting: ESetting, color: Int) {
        settings.set(setting, encode(color))
        firePresenterEvent(Events.COLORS_CHANGED)
    }

    fun resetColorsToDefaultValues() {
        val defaults = SettingDefaults.get(context)
        for (setting in COLOR_SETTINGS) {
            settings.set(setting, defaults.getStr(setting))
        }
        firePresenterEvent(Events.COLORS_CHANGED)
    }

    companion object {
        val COLOR_SETTINGS = listOf(
            ESetting.ColorBrandDefault, ESetting.ColorBrandTint, ESetting.ColorSelection, ESetting.ColorNavBar,
            ESetting.ColorTabSelected, ESetting.ColorTabNormal, ESetting.ColorPhoneCall, ESetting.ColorHangup,
            ESetting.ColorCallBackground, ESetting.ColorAboutText
        )

        /** "ColorBrandDefault" is shown as "Brand default". */
        fun displayName(setting: ESetting): String =
            setting.name.removePrefix("Color").replace(Regex("(?<=[a-z])(?=[A-Z])"), " ").lowercase(Locale.ROOT)
                .replaceFirstChar { it.titlecase(Locale.ROOT) }

        /** An opaque colour as "#RRGGBB", else "#AARRGGBB", the forms Coloring.decodeColor reads. */
        fun encode(color: Int): String =
            if (color ushr 24 == 0xFF) String.format("#%06X", color and 0xFFFFFF) else String.format("#%08X", color)
    }
}
