/*
 * Draws a blank white box that fills all the space its parent allows.
 */
package com.lanvino.voip.composeui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeEmptyScreen() {
    // The background is added after fillMaxSize, so the white covers the full area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    )
}
