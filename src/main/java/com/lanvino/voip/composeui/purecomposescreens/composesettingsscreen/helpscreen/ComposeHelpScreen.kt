package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The help page of the Compose settings, a plain page in the theme's background like its sibling pages.
 */
@Composable
fun ComposeHelpScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeApplicationTheme.colors.background)
    )
}
