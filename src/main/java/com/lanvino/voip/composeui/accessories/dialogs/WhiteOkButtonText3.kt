/*
 * Renders a white "Ok" label for a button's RowScope content slot, matching WhiteOkButtonText2.
 */
package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object WhiteOkButtonText3 {
    @Composable
    operator fun invoke(button: RowScope) {
        // Text and color are both constants, so every call renders the same label.
        Text(
            text = "Ok",
            color = Color.White
        )
    }
}
