/*
 * Renders a fixed "Cancel" label in the theme's primary color, taking the RowScope of a button's
 * content slot.
 */
package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

internal object PrimaryCancelButtonText {
    @Composable
    operator fun invoke(button: RowScope) {
        // The color is read from ComposeApplicationTheme during composition, so it follows the
        // active theme.
        Text(
            "Cancel",
            color = ComposeApplicationTheme.colors.primary
        )
    }

}
