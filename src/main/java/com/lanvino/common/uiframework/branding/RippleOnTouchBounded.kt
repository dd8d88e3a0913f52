/*
 * Replaces a view's background with a bounded ripple. The first function decodes the colour from a
 * setting, and the second takes a PackedColor directly.
 */
package com.lanvino.common.uiframework.branding

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.coloring.Coloring

fun rippleOnTouchBounded(view: View, colorSetting: ESetting, settings: ISettingsReader<ESetting>) =
    setRippleOnTouchBounded(view, PackedColor(Coloring.decodeColor(settings.getStr(colorSetting))))

fun setRippleOnTouchBounded(view: View, packedColor: PackedColor) {
    // With no content layer and a white mask, the ripple is clipped to the view's bounds. Any
    // previous background is discarded.
    view.background = RippleDrawable(
        ColorStateList.valueOf(packedColor.value),
        null,
        ColorDrawable(Color.WHITE)
    )
}
