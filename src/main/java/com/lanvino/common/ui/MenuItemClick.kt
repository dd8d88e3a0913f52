package com.lanvino.common.ui

import android.view.MenuItem
import android.view.View
import com.lanvino.common.util.Log

/**
 * Runs the handler when the menu item is tapped; an exception it throws is logged instead of
 * ending the app.
 */
@JvmName("onMenuItemClick")
fun MenuItem.onClick(handler: () -> Unit) {
    setOnMenuItemClickListener {
        try {
            handler()
        } catch (e: Exception) {
            Log.e("onMenuItemClick - exception", e)
        }
        true
    }
}

fun onClick(item: MenuItem, handler: () -> Unit) = item.onClick(handler)

fun onClick(view: View, handler: () -> Unit) = view.onClick(handler)
