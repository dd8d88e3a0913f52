/*
 * Renders the same white "Ok" label as WhiteOkButtonText, for a button's RowScope content slot.
 */
package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object WhiteOkButtonText2 {
    @Composable
    operator fun invoke(button: RowScope) {
        // Passing text by name changes nothing: the output matches WhiteOkButtonText.
        Text(
            text = "Ok",
            color = Color.White
        )
    }
}
