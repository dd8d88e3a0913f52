/*
 * Draws one black box that fills all the space its parent allows. It holds no content, takes no
 * input and keeps no state.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.advancedsettingsscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeAdvancedSettingsScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    )
}
