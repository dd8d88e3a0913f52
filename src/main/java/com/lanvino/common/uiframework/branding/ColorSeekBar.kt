/*
 * Colours a seek bar's track through colorProgressBar, then its thumb with the same decoded
 * colour.
 */
package com.lanvino.common.uiframework.branding

import android.widget.SeekBar

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.uiframework.coloring.Coloring

fun colorSeekBar(seekBar: SeekBar, colorSetting: ESetting, settings: ISettingsReader<ESetting>) {
    colorProgressBar(seekBar, colorSetting, settings)

    val color = Coloring.decodeColor(settings.getStr(colorSetting))
    // SRC_IN keeps the thumb's shape and replaces its colours. A seek bar with no thumb drawable
    // is left as it is.
    seekBar.thumb?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
}
