/*
 * Reads a colour setting, decodes it into a PackedColor and hands it to setRippleOnTouchUnbounded
 * or setRippleOnTouchUnboundedDialer, which apply the ripple.
 */
package com.lanvino.common.uiframework.branding

import android.view.View

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.coloring.Coloring

fun rippleOnTouchUnbounded(view: View, colorSetting: ESetting, settings: ISettingsReader<ESetting>) =
    setRippleOnTouchUnbounded(view, PackedColor(Coloring.decodeColor(settings.getStr(colorSetting))))

/**
 * Uses the same colour path as rippleOnTouchUnbounded. Only the target setter and the
 * passed-through shouldShowSmallerRipple flag differ.
 */
fun rippleOnTouchUnboundedDialer(
    view: View,
    colorSetting: ESetting,
    settings: ISettingsReader<ESetting>,
    shouldShowSmallerRipple: Boolean
) =
    setRippleOnTouchUnboundedDialer(
        view,
        PackedColor(Coloring.decodeColor(settings.getStr(colorSetting))),
        shouldShowSmallerRipple
    )
