/*
 * Renders a fixed "Ok" label in white, taking the RowScope of a button's content slot.
 */
package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object WhiteOkButtonText {
    @Composable
    operator fun invoke(button: RowScope) {
        // Color.White is constant, so the label stays white under any theme.
        Text(
            "Ok",
            color = Color.White
        )
    }
}
