/*
 * Toggles an area between shown and hidden when a symbol view is clicked. The symbol rotates to
 * 180 degrees when the area opens and back to 0 when it closes, and the callback receives the new
 * state.
 */
package com.lanvino.common.ui.util

import android.view.View

import com.lanvino.common.ui.onClick

class ExpandableAreaController(
    private val expandSymbol: View,
    private val expandedArea: View,
    callback: (Boolean) -> Unit,
) {
    init {
        expandSymbol.onClick {
            // Any state other than VISIBLE, including INVISIBLE, counts as closed and so expands.
            if (expandedArea.visibility == View.VISIBLE) {
                expandedArea.visibility = View.GONE
                expandSymbol.animate().rotation(0f)
                callback(false)
            } else {
                expandedArea.visibility = View.VISIBLE
                expandSymbol.animate().rotation(180f)
                callback(true)
            }
        }
    }

    /**
     * Sets the state at once, with no animation and no callback call.
     */
    fun setExpanded(isExpanded: Boolean) {
        if (isExpanded) {
            expandedArea.visibility = View.VISIBLE
            expandSymbol.rotation = 180f
        } else {
            expandedArea.visibility = View.GONE
            expandSymbol.rotation = 0f
        }
    }
}
