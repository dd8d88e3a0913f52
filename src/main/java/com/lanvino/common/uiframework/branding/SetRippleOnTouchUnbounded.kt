package com.lanvino.common.uiframework.branding

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.View
import com.lanvino.common.ui.PackedColor

/**
 * Replaces the background by a ripple in the colour that is not clipped to the view.
 */
fun setRippleOnTouchUnbounded(view: View, packedColor: PackedColor) {
    view.background = RippleDrawable(ColorStateList.valueOf(packedColor.value), null, null)
}

/**
 * An unbounded ripple for a dialer key; the smaller ripple keeps within the key of a dialer shown
 * in a dialog.
 */
fun setRippleOnTouchUnboundedDialer(view: View, packedColor: PackedColor, shouldShowSmallerRipple: Boolean) {
    val ripple = RippleDrawable(ColorStateList.valueOf(packedColor.value), null, null)
    if (shouldShowSmallerRipple) {
        ripple.radius = (24 * view.resources.displayMetrics.density).toInt()
    }
    view.background = ripple
}
