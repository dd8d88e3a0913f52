package com.lanvino.voip.composeui.purecomposescreens.dialerscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The dialer tab of the Compose main screen, a plain page in the theme's background like the Compose settings pages.
 */
@Composable
fun ComposeDialerScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeApplicationTheme.colors.background)
    )
}
