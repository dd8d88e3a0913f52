/*
 * Renders the positive-button label given at construction as white text, taking the RowScope of a
 * button's content slot.
 */
package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class SuccessRegularDialogPositiveButton(private val positiveButtonText: String) {
    @Composable
    operator fun invoke(button: RowScope) {
        // Color.White is a constant, so this label does not follow the theme's colors.
        Text(
            positiveButtonText,
            color = Color.White
        )
    }

}
