/*
 * Brands a dialer button from two fixed settings. Its content colour comes from ColorPhoneText and
 * its unbounded ripple from ColorPhoneSelection, with shouldShowSmallerRipple passed on unchanged.
 */
package com.lanvino.common.uiframework.branding

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.customelements.internal.views.buttons.DialerButton
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.coloring.Coloring

fun colorDialerButton(
    button: DialerButton,
    settings: ISettingsReader<ESetting>,
    shouldShowSmallerRipple: Boolean
) {
    button.setContentColor(Coloring.decodeColor(settings.getStr(ESetting.ColorPhoneText)))
    setRippleOnTouchUnboundedDialer(
        button, PackedColor(Coloring.decodeColor(settings.getStr(ESetting.ColorPhoneSelection))), shouldShowSmallerRipple
    )
}
