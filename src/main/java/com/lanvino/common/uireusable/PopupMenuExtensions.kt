package com.lanvino.common.uireusable

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import com.lanvino.common.util.Log

/**
 * Handles the popup's item clicks; an exception of the handler is logged instead of crashing.
 */
infix fun PopupMenu.onMenuItemClickWithCatch(action: (MenuItem) -> Unit) {
    setOnMenuItemClickListener { item ->
        try {
            action(item)
        } catch (e: Exception) {
            Log.e("Popup menu item ${item.title} failed", e)
        }
        true
    }
}
