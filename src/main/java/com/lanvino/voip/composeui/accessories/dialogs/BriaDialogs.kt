/*
 * Shows a Material AlertDialog with a title, an optional text, optional custom content and one or
 * two buttons. The dialog type only picks the OK button's colour, and dark mode only picks the
 * background. Dismissing outside and cancelling share onDismiss unless a separate onCancel is
 * passed.
 */
package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The app's Compose dialog: a title, a text and/or custom content, an OK button (filled, in the
 * colour of the dialog's [type]) and, when [cancelText] is given, a cancel button.
 */
@Composable
fun BriaDialogs(
    darkModeOn: Boolean,
    type: BriaCustomDialogType,
    title: String,
    content: String,
    customContent: @Composable () -> Unit = {},
    okText: String,
    isOkActive: Boolean = true,
    cancelText: String? = null,
    onDismiss: () -> Unit,
    onCancel: () -> Unit = onDismiss,
    onOk: () -> Unit,
) {
    // SUCCESS uses a fixed colour, while the other three types read the theme. The when covers
    // every type, so a new type must be added here.
    val okColor = when (type) {
        BriaCustomDialogType.SUCCESS -> Color(0xFF2E7D32)
        BriaCustomDialogType.ERROR -> ComposeApplicationTheme.colors.errorColor
        BriaCustomDialogType.INFO, BriaCustomDialogType.BASIC -> ComposeApplicationTheme.colors.primary
    }
    // In dark mode the background is the theme's surface colour; otherwise it is white whatever
    // the theme says. isOkActive only disables the OK button. When cancelText is null,
    // dismissButton is null and no cancel button appears.
    AlertDialog(
        onDismissRequest = onDismiss,
        backgroundColor = if (darkModeOn) ComposeApplicationTheme.colors.surface else Color.White,
        title = { Text(text = title, style = ComposeApplicationTheme.typography.h1, color = ComposeApplicationTheme.colors.onBackground) },
        text = {
            Column {
                // An empty text is skipped, so a dialog can show only its custom content, which
                // always comes below the text.
                if (content.isNotEmpty()) {
                    Text(text = content, style = ComposeApplicationTheme.typography.body, color = ComposeApplicationTheme.colors.onBackground)
                }
                customContent()
            }
        },
        confirmButton = {
            Button(
                onClick = onOk,
                enabled = isOkActive,
                colors = ButtonDefaults.buttonColors(backgroundColor = okColor),
                content = { SuccessRegularDialogPositiveButton(okText)(this) }
            )
        },
        dismissButton = cancelText?.let {
            { TextButton(onClick = onCancel, content = { SuccessRegularDialogNegativeButton(it)(this) }) }
        }
    )
}
