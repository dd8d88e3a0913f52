package com.lanvino.voip.ui.main.settings.developer.settings

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log

/**
 * Edits the value of one setting: starts from [getValue]; Save hands the typed text to [save]
 * (a value the setting cannot take is refused and the dialog stays), Cancel and a save call
 * [dismiss].
 */
@Composable
fun SettingItemDialog(setting: ESetting, getValue: () -> String, save: (String) -> Unit, dismiss: () -> Unit) {
    var text by rememberSaveable(setting) { mutableStateOf(getValue()) }
    var error by rememberSaveable(setting) { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = dismiss,
        title = { Text(setting.name) },
        text = { TextField(value = text, onValueChange = { text = it; error = false }, isError = error, singleLine = true) },
        confirmButton = {
            TextButton(onClick = {
                try {
                    save(text)
                    dismiss()
                } catch (e: RuntimeException) {
                    Log.w("SettingItemDialog - ${setting.name} can't take '$text': $e")
                    error = true
                }
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = dismiss) { Text("Cancel") } }
    )
}
