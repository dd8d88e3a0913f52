/*
 * Shows one settings viewer item in a read-only dialog: its name in bold as the title, then its
 * type, origin and value. OK and a dismiss request both call the caller's dismiss.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/** One stored setting in full: its name, type, origin and value; OK calls [dismiss]. */
@Composable
fun SettingItemDialog(item: SettingsViewerPresenter.Item, dismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text(item.name, fontWeight = FontWeight.Bold) },
        text = {
            Column {
                Text("Type: ${item.type}")
                Text("Origin: ${item.origin}")
                // The value is shown in full, without a label or a line limit.
                Text(item.value)
            }
        },
        confirmButton = { TextButton(onClick = dismiss) { Text("OK") } }
    )
}
