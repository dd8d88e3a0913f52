/*
 * Holds Compose styling helpers. Its one helper maps the app theme's colours onto an outlined text
 * field's colour slots, so every such field reads its colours from one place.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The disabled text colour equals the enabled one, so a disabled field's text doesn't fade. Slots
 * not listed here keep the Material defaults.
 */
object ComposeUtils {

    /** Outlined text fields in the brand's colours. */
    @Composable
    fun textFieldBrandedColors(): TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(
        textColor = ComposeApplicationTheme.colors.onBackground,
        disabledTextColor = ComposeApplicationTheme.colors.onBackground,
        cursorColor = ComposeApplicationTheme.colors.primary,
        focusedBorderColor = ComposeApplicationTheme.colors.primary,
        focusedLabelColor = ComposeApplicationTheme.colors.primary,
        unfocusedLabelColor = ComposeApplicationTheme.colors.secondaryTextColor,
        placeholderColor = ComposeApplicationTheme.colors.secondaryTextColor,
        errorBorderColor = ComposeApplicationTheme.colors.errorColor,
    )
}
