/*
 * Renders a fixed "Cancel" label in white, taking the RowScope of a button's content slot.
 */
package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object WhiteCancelButtonText {
    @Composable
    operator fun invoke(button: RowScope) {
        // Unlike PrimaryCancelButtonText, the color here ignores the active theme.
        Text(
            "Cancel",
            color = Color.White
        )
    }
}
