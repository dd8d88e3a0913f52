package com.lanvino.voip.ui.main.calllog.callloglist

import android.view.ContextMenu

/**
 * Builds the context menu of a call log row; gets the row's adapter position instead of the view.
 */
interface ExtendedOnCreateContextMenuListener {
    fun onCreateContextMenu(menu: ContextMenu, position: Int)
}
