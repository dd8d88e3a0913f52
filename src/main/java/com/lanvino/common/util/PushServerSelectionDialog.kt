/*
 * Shows a dialog with one text field holding the current ESetting.PushServerUrl; OK stores the
 * trimmed entry unless it is empty, and Cancel changes nothing.
 */
package com.lanvino.common.util

import android.content.Context
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph

/**
 * Developer dialog (dialer secret code): the public push server's address (ESetting.PushServerUrl).
 * An empty entry keeps the current one.
 */
class PushServerSelectionDialog(private val context: Context) {

    fun show() {
        val settings = BriaGraph.settings
        val url = EditText(context).apply {
            hint = "Push server URL"
            setText(settings.getStr(ESetting.PushServerUrl))
            // Padding is in pixels.
            setPadding(48, 24, 48, 24)
        }
        AlertDialog.Builder(context)
            .setTitle("Public push server")
            .setView(url)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = url.text.toString().trim()
                // A blank entry trims to "", e.g. "   ", and leaves the stored address unchanged.
                if (value.isNotEmpty()) settings.set(ESetting.PushServerUrl, value)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
