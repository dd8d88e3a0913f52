/*
 * Draws the filled close icon in a fixed tint, callable as CancelableChipCloseIcon() through the
 * invoke operator.
 */
package com.lanvino.voip.composeui.accessories.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object CancelableChipCloseIcon {
    @Composable
    operator fun invoke() {
        // The null content description leaves the icon unannounced to accessibility services.
        Icon(Icons.Filled.Close, null, tint = Color(0xFFE0E0E0))
    }
}
