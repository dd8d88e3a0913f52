package com.lanvino.common.uiframework.branding

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * The brand colours as ARGB ints, read from the settings on each access.
 */
class BrandColors(private val settings: ISettingsReader<ESetting>) {
    val colorBrandTint: Int get() = Coloring.decodeColor(settings.getStr(ESetting.ColorBrandTint))
}
