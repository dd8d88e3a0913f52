package com.lanvino.common.uiframework.branding

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring

fun colorText(textView: TextView, colorSetting: ESetting, settings: ISettingsReader<ESetting>) {
    textView.setTextColor(Coloring.decodeColor(settings.getStr(colorSetting)))
}

/**
 * The text in the colour that reads on a background of the setting's colour.
 */
fun colorTextContrasted(textView: TextView, colorSetting: ESetting, settings: ISettingsReader<ESetting>) {
    textView.setTextColor(Coloring.getContrastColor(Coloring.decodeColor(settings.getStr(colorSetting))))
}

/**
 * The text in the normal colour, and while pressed in the contrast colour of the touch background.
 */
fun colorTextContrastedStateList(
    view: TextView,
    normalColorSetting: ESetting,
    backgroundOnTouchSetting: ESetting,
    settings: ISettingsReader<ESetting>
) {
    val normal = Coloring.decodeColor(settings.getStr(normalColorSetting))
    val pressed = Coloring.getContrastColor(Coloring.decodeColor(settings.getStr(backgroundOnTouchSetting)))
    view.setTextColor(
        ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
            intArrayOf(pressed, normal)
        )
    )
}

/** Tints the compound drawables (left, top, right, bottom) of the text view. */
fun colorCompoundDrawables(textView: TextView, colorSetting: ESetting, settings: ISettingsReader<ESetting>) {
    val color = Coloring.decodeColor(settings.getStr(colorSetting))
    (textView.compoundDrawables + textView.compoundDrawablesRelative).filterNotNull().distinct().forEach {
        it.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}
