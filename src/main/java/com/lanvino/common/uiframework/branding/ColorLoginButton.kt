/*
 * Decodes a colour setting and paints it onto a button, with the text set to whichever of black or
 * white reads better on that colour.
 */
package com.lanvino.common.uiframework.branding

import android.content.res.ColorStateList
import android.widget.Button
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * The button in the setting's colour, its text in the contrast colour.
 */
fun colorLoginButton(button: Button, backgroundColorSetting: ESetting, settings: ISettingsReader<ESetting>) {
    val color = Coloring.decodeColor(settings.getStr(backgroundColorSetting))
    // A tint list recolours the button's existing background, with one colour for every state.
    button.backgroundTintList = ColorStateList.valueOf(color)
    button.setTextColor(Coloring.getContrastColor(color))
}
