package com.lanvino.common.ui

import android.view.View

/**
 * Shows the view, or hides it taking no room (GONE).
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Function form of ViewExtensions' isVisible property (some callers write `view.isVisible()`).
 */
fun View.isVisible(): Boolean = visibility == View.VISIBLE


/**
 * Function form of [View.setVisible] (some callers write `setVisible(view, visible)`).
 */
@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
