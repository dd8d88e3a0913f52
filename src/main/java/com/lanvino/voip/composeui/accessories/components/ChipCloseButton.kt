/*
 * Renders ChipCloseButtonIcon inside a small icon button, callable as ChipCloseButton() through
 * the invoke operator.
 */
package com.lanvino.voip.composeui.accessories.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ChipCloseButton {
    @Composable
    operator fun invoke() {
        // Size comes before padding, so the 1dp inset is taken from inside the 16dp box rather
        // than added around it.
        IconButton(
            onClick = { },
            modifier = Modifier
                .size(16.dp)
                .padding(1.dp),
            content = { ChipCloseButtonIcon() }
        )
    }
}
