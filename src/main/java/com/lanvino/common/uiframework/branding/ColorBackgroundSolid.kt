/*
 * Reads the colour setting as a string, decodes it with Coloring and sets it as the view's solid
 * background, replacing any drawable background.
 */
package com.lanvino.common.uiframework.branding

import android.view.View
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * Replaces the background by the setting's colour.
 */
fun colorBackgroundSolid(view: View, colorSetting: ESetting, settings: ISettingsReader<ESetting>) {
    view.setBackgroundColor(Coloring.decodeColor(settings.getStr(colorSetting)))
}
