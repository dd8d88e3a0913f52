/*
 * Tints a floating action button from one colour setting. The decoded colour becomes its
 * background tint, and Coloring's contrast colour for that value tints the icon.
 */
package com.lanvino.common.uiframework.branding

import android.content.res.ColorStateList
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The button in the setting's colour, its icon in the contrast colour.
 */
fun colorFloatingActionButton(fab: FloatingActionButton, colorSetting: ESetting, settings: ISettingsReader<ESetting>) {
    val color = Coloring.decodeColor(settings.getStr(colorSetting))
    fab.backgroundTintList = ColorStateList.valueOf(color)
    // The icon colour is derived from the background, so the two stay contrasting whatever colour
    // the setting holds.
    fab.imageTintList = ColorStateList.valueOf(Coloring.getContrastColor(color))
}
