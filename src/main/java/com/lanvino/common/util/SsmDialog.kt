/*
 * Shows a dialog with a switch for ESetting.SsmEnabled and fields for the base and query server
 * addresses, each filled with its stored value. OK writes all three through one settings
 * transaction and commits them together; Cancel changes nothing.
 */
package com.lanvino.common.util

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph

/**
 * Developer dialog (dialer secret code) for the server-side messages (SSM) settings: on/off and
 * the two server addresses.
 */
class SsmDialog(private val context: Context) {

    fun show() {
        val settings = BriaGraph.settings
        val enabled = Switch(context).apply { text = "SSM enabled"; isChecked = settings.getBool(ESetting.SsmEnabled) }
        val baseUrl = EditText(context).apply { hint = "Base server URL"; setText(settings.getStr(ESetting.SsmBaseServerUrl)) }
        val queryUrl = EditText(context).apply { hint = "Query server URL"; setText(settings.getStr(ESetting.SsmQueryServerUrl)) }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Padding is in pixels, with none at the bottom.
            setPadding(48, 24, 48, 0)
            addView(enabled)
            addView(baseUrl)
            addView(queryUrl)
        }
        AlertDialog.Builder(context)
            .setTitle("SSM")
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val transaction = settings.startTransaction()
                transaction.set(ESetting.SsmEnabled, enabled.isChecked)
                // Addresses are trimmed but stored even when empty, unlike the push server dialog,
                // which keeps the old value.
                transaction.set(ESetting.SsmBaseServerUrl, baseUrl.text.toString().trim())
                transaction.set(ESetting.SsmQueryServerUrl, queryUrl.text.toString().trim())
                transaction.commitUpdates()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
