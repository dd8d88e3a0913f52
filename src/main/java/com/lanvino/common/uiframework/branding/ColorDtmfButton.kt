/*
 * Colours a DTMF key from the call settings: its direct children get the call text colour, and the
 * group itself gets an unbounded ripple in the selection colour.
 */
package com.lanvino.common.uiframework.branding

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.coloring.Coloring

/**
 * A DTMF key: its texts and icons in the call text colour, a call-selection ripple on touch.
 */
fun colorDtmfButton(viewGroup: ViewGroup, settings: ISettingsReader<ESetting>) {
    val text = Coloring.decodeColor(settings.getStr(ESetting.ColorCallText))
    // Only direct children are coloured; nested views, and children that are neither TextView nor
    // ImageView, keep their colours.
    for (i in 0 until viewGroup.childCount) {
        when (val child = viewGroup.getChildAt(i)) {
            is TextView -> child.setTextColor(text)
            is ImageView -> child.setColorFilter(text)
        }
    }
    setRippleOnTouchUnbounded(viewGroup, PackedColor(Coloring.decodeColor(settings.getStr(ESetting.ColorCallSelection))))
}
