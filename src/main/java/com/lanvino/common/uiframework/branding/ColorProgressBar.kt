/*
 * Turns a colour setting into a tint for a progress bar. colorProgressBar decodes the setting's
 * string and hands the colour to ProgressBarCustomizer.colorize, which tints the spinner and the
 * progress track alike.
 */
package com.lanvino.common.uiframework.branding

import android.content.res.ColorStateList
import android.widget.ProgressBar
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring

fun colorProgressBar(progressBar: ProgressBar, colorSetting: ESetting, settings: ISettingsReader<ESetting>) =
    ProgressBarCustomizer.colorize(progressBar, Coloring.decodeColor(settings.getStr(colorSetting)))

/**
 * Tints a progress bar: its indeterminate spinner and its progress.
 */
object ProgressBarCustomizer {
    // Lets Java callers write ProgressBarCustomizer.colorize(...) without going through INSTANCE.
    @JvmStatic
    fun colorize(progressBar: ProgressBar, color: Int) {
        val tint = ColorStateList.valueOf(color)
        progressBar.indeterminateTintList = tint
        progressBar.progressTintList = tint
    }
}
