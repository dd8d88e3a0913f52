package com.lanvino.common.ui

import android.view.View

/**
 * Shows the view, or hides it taking no room (GONE).
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
