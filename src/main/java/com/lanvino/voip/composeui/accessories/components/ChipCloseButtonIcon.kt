package com.lanvino.voip.composeui.accessories.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ChipCloseButtonIcon {
    @Composable
    operator fun invoke() {
        // Matches CancelableChipCloseIcon's icon and tint; change both together to keep them
        // alike.
        Icon(
            Icons.Filled.Close,
            null,
            tint = Color(0xFFE0E0E0)
        )
    }
}
