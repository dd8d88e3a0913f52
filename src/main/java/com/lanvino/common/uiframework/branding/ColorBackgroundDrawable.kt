/*
 * Tints a view's current background with one colour decoded from the given setting. The
 * single-colour ColorStateList gives every state the same tint and keeps the background drawable
 * itself.
 */
package com.lanvino.common.uiframework.branding

import android.content.res.ColorStateList
import android.view.View

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring

fun colorBackgroundDrawable(view: View, colorSetting: ESetting, settings: ISettingsReader<ESetting>) {
    val colorStateList = ColorStateList.valueOf(Coloring.decodeColor(settings.getStr(colorSetting)))
    view.backgroundTintList = colorStateList
}
