package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Called with the RowScope of a button's content slot, so an instance can fill that slot
 * (BriaDialogs).
 */
internal class SuccessRegularDialogNegativeButton(private val negativeButtonText: String) {
    @Composable
    operator fun invoke(button: RowScope) {
        Text(
            negativeButtonText,
            color = ComposeApplicationTheme.colors.primary
        )
    }

}
