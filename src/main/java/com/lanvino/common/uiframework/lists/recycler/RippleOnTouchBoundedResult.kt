/*
 * Wraps a fixed color as a function that puts the bounded ripple on whatever view it receives.
 */
package com.lanvino.common.uiframework.lists.recycler

import android.view.View

import com.lanvino.common.ui.PackedColor

internal class RippleOnTouchBoundedResult(
    private val packedColor: PackedColor
) : (View) -> Unit {

    override fun invoke(view: View) {
        setRippleOnTouchBounded(view, packedColor)
    }

}
