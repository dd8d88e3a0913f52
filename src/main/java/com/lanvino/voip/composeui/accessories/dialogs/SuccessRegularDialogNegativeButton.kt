package com.lanvino.voip.composeui.accessories.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Implements the composable RowScope lambda type, so an instance can fill a RowScope content slot
 * directly.
 */
internal class SuccessRegularDialogNegativeButton(private val negativeButtonText: String) : @Composable (RowScope.() -> Unit) {
    @Composable
    override fun invoke(button: RowScope) {
        Text(
            negativeButtonText,
            color = ComposeApplicationTheme.colors.primary
        )
    }

}
