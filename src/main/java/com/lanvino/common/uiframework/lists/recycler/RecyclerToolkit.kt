/*
 * Styling helpers for list items: a color string becomes an opaque PackedColor, and a view gets a
 * touch ripple in a given color.
 */
package com.lanvino.common.uiframework.lists.recycler

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View

import com.lanvino.common.ui.PackedColor
import com.lanvino.common.uiframework.coloring.Coloring

// Decoded color with the alpha channel forced to fully opaque
internal fun getSelectionColor(colorString: String): PackedColor {
    // OR-ing sets the top byte to 0xFF and keeps the RGB bits, so 0x80112233 becomes 0xFF112233.
    val opaqueValue = Coloring.decodeColor(colorString) or 0xFF000000L.toInt()
    return PackedColor(opaqueValue)
}

fun setRippleOnTouchBounded(view: View, packedColor: PackedColor) {
    val mask = ColorDrawable(Color.WHITE)
    val colorStateList = ColorStateList.valueOf(packedColor.value)
    // The white mask keeps the ripple inside the view's bounds, and the null content layer leaves
    // no resting background.
    view.background = RippleDrawable(colorStateList, null, mask)
}
